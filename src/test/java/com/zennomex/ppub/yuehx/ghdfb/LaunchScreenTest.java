/*
 * Tests the launch screen from the launcher, on cool and hot starts. events records every
 * HanEventData the bus delivers, and stats are read from the server after an index taken at the
 * start. LateClose holds back the open ad's dismissal so it can be posted again later. Each test
 * waits for the main screen, then checks the events, the open-show counter and the stats.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.cache.AdEventType;
import ad.cache.AdRulesTest;
import ad.cache.AdScene;
import ad.cache.HanEventData;

import android.app.Activity;
import android.view.KeyEvent;

import app.node.AppUtils;

import com.adjust.sdk.Adjust;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity;

import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

/** The launch screen, with its open ad, from the launcher. */
public class LaunchScreenTest extends AppTest {
    private final AdRulesTest.Events events = new AdRulesTest.Events();

    @Test
    public void coolStartShowsTheOpenAdAndItsDismissalOpensMain() {
        // Only posts after this index are searched, so han_len posts from earlier tests don't
        // count.
        int from = AppHost.server().statsPosts().size();
        // adRevenues is static and outlives tests; clearing it makes index 0 this launch's
        // revenue.
        Adjust.adRevenues.clear();
        EventBus.getDefault().register(events);
        Activity root = host.launch();
        host.idle(100);
        // Back as the system sends it (down, then up), which the host's back() does not model.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.process();
        assertSame(root, host.top());
        assertFalse(root.isFinishing());
        host.waitFor(() -> host.top() instanceof MainActivity, 20000);
        assertTrue(root.isFinishing());
        assertTrue(host.top().getIntent().getBooleanExtra("is_han_cool", false));
        // The exact list is a success followed by a dismiss of handas-open-1 on the cool scene,
        // with no failure or other unit in between.
        assertEquals(Arrays.asList(new HanEventData(AdEventType.OPEN_SUCCESS, "handas-open-1", AdScene.SCENE_OPEN_COOL),
                new HanEventData(AdEventType.OPEN_DISMISS, "handas-open-1", AdScene.SCENE_OPEN_COOL)), events.list);
        // The open-show counter in preferences went from 0 to 1 for the one ad shown.
        assertEquals(1, HandsApplication.sharedPreferences.getInt("type_open_show", 0));
        host.waitFor(() -> !Adjust.adRevenues.isEmpty() && !AdRulesTest.stats(from, "han_len_end").isEmpty(), 10000);
        assertEquals(Arrays.asList("handas-open-1", "scene_open_cool"),
                Arrays.asList(Adjust.adRevenues.get(0).adRevenueUnit, Adjust.adRevenues.get(0).adRevenuePlacement));
        assertEquals(1, AdRulesTest.stats(from, "han_len_star").size());
        // AppTest's setup leaves vpnConnected false, so han_len_end carries uvpn^ledge as the
        // string "false".
        assertTrue(AdRulesTest.stats(from, "han_len_end").get(0).contains("\"uvpn^ledge\":\"false\""));
        // Back in the foreground, the app starts again at the launch screen: a hot start.
        events.list.clear();
        host.background();
        host.foreground();
        Activity hot = host.top();
        assertTrue(hot instanceof RootActivity);
        // AppTest's setup set coolStart to true and the first start cleared it, so this start is
        // hot.
        assertFalse(AppUtils.coolStart);
        host.waitFor(() -> host.top() instanceof MainActivity, 20000);
        assertTrue(hot.isFinishing());
        assertFalse(host.top().getIntent().getBooleanExtra("is_han_cool", true));
        // The cool start's round also loaded handas-open-2; that fresh cached ad is the one shown.
        assertEquals(new HanEventData(AdEventType.OPEN_DISMISS, "handas-open-2", AdScene.SCENE_OPEN_HOT),
                events.list.get(events.list.size() - 1));
        host.waitFor(() -> !AdRulesTest.stats(from, "han_re_star").isEmpty(), 10000);
    }

    /** Holds back the open ad's close event, so that it can arrive after the launch screen resumed. */
    public static final class LateClose {
        HanEventData held;

        @Subscribe(priority = 1)
        public void on(HanEventData event) {
            // The held == null check lets only the first dismissal be caught, so the test's
            // re-post below reaches the other subscribers.
            if (held == null && event.eventType == AdEventType.OPEN_DISMISS) {
                held = event;
                // Cancelling from this priority-1 subscriber stops delivery before any
                // default-priority subscriber sees the event; EventBus allows this only from a
                // subscriber running on the posting thread.
                EventBus.getDefault().cancelEventDelivery(event);
            }
        }
    }

    @Test
    public void theOpenAdClosingAfterTheScreenResumedStillOpensMain() {
        LateClose late = new LateClose();
        EventBus.getDefault().register(late);
        host.launch();
        host.waitFor(() -> late.held != null, 20000);
        // The ad's screen covered the launch screen and closed; the launch screen resumes first.
        host.background();
        host.foreground();
        EventBus.getDefault().post(late.held);
        // process() runs the delivery and the screen change it triggers.
        host.process();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void withTheOpenAdSceneSwitchedOffItGoesStraightToMain() throws Exception {
        // The config marks the open scene "off" while still listing an open unit, so the switch
        // alone must stop the open ad.
        AdRulesTest.setAdConfig(AdRulesTest.adConfig("[\"handas-open-1\"]", "off", "[\"handas-insert-1\"]", "handsb"));
        EventBus.getDefault().register(events);
        host.launch();
        // Well before the 18 s progress bar runs out.
        host.idle(7000);
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.top().getIntent().getBooleanExtra("is_han_cool", false));
        assertEquals(Collections.singletonList(new HanEventData(AdEventType.OPEN_FAIL, "", AdScene.SCENE_OPEN_COOL)),
                events.list);
        assertEquals(0, HandsApplication.sharedPreferences.getInt("type_open_show", 0));
    }
}
