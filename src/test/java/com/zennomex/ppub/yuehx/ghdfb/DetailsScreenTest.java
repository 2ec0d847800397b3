/*
 * Tests the details page that follows a connect or disconnect run started from the main screen.
 * Each test clicks the main screen's connect button and then checks the page's binding, its
 * dialogs and the stats posted since statsMark. AdWatch is registered on the test's fresh
 * EventBus. It records the service state and the latest dialog at the moment the interstitial is
 * dismissed, so the order of ad, service stop and dialog can be checked.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static com.zennomex.ppub.yuehx.ghdfb.MainScreenTest.image;
import static com.zennomex.ppub.yuehx.ghdfb.MainScreenTest.serviceState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import ad.cache.AdEventType;
import ad.cache.AdManager;
import ad.cache.AdScene;
import ad.cache.HanEventData;

import app.node.AppUtils;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;

import databinding.ActivityDetailsBinding;
import dialog.ConfirmDialog;
import dialog.NotConnectedDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DetailsScreenTest extends AppTest {
    /**
     * JUnit builds a new instance for every test, so this is the number of posts received before
     * the test; awaitStat is given it as a starting index.
     */
    private final int statsMark = AppHost.server().statsPosts().size();

    /** Notes, before the page hears of it, what was true when the shown interstitial was dismissed. */
    public static class AdWatch {
        public BaseService.State stateAtDismiss;
        public Dialog dialogAtDismiss;
        private final AppHost host;

        AdWatch(AppHost host) {
            this.host = host;
        }

        /**
         * Priority 1 runs this subscriber ahead of default-priority ones, so the state is read
         * before other handlers react to the dismissal.
         */
        @Subscribe(priority = 1)
        public void on(HanEventData event) {
            if (event.eventType == AdEventType.INSERT_DISMISS) {
                stateAtDismiss = serviceState(host);
                // The latest dialog at dismissal; the test uses it to show that the not-connected
                // dialog appears only afterwards.
                dialogAtDismiss = ShadowDialog.getLatestDialog();
            }
        }
    }

    @Test
    public void disconnectRunClosesServiceAfterTheAdAndShowsNotConnected() {
        MainActivity main = MainScreenTest.connected(host);
        // The page's country and city texts are compared with AppUtils.location later, so it must
        // be set before the run starts.
        host.waitFor(() -> AppUtils.location != null, 5000);
        AdWatch watch = new AdWatch(host);
        EventBus.getDefault().register(watch);
        // Clicking connect while connected starts a disconnect run, which reaches the details page
        // within the 3500 ms idle.
        main.getBinding().connectButton.performClick();
        host.idle(3500);
        DetailsActivity details = (DetailsActivity) host.top();
        // The page's cached interstitial was shown; the stop dialog waited for its dismissal.
        assertEquals(BaseService.State.Connected, watch.stateAtDismiss);
        assertTrue(!(watch.dialogAtDismiss instanceof NotConnectedDialog));
        assertEquals(BaseService.State.Stopped, serviceState(host));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotConnectedDialog && ShadowDialog.getLatestDialog().isShowing());
        MainScreenTest.awaitStat(host, statsMark, "\"inchoate\":\"han_disconnect_page\"");

        // The ad's own activity covered the page (the stand-in draws none): closing it resumes the page.
        ActivityController<?> page = host.stack.get(host.stack.size() - 1);
        page.pause();
        host.idle(1500);
        page.resume();
        ActivityDetailsBinding b = details.getBinding();
        assertEquals("Not Connected", b.titleText.getText().toString());
        assertEquals("Not Connected", b.statusText.getText().toString());
        assertEquals(R.drawable.re_dis, image(b.statusImage));
        assertEquals("Other Node", b.nodeButton.getText().toString());
        assertEquals("The duration of connection:", b.durationLabel.getText().toString());
        assertTrue(b.durationText.getText().toString().matches("00:00:\\d\\d"));
        assertEquals(View.GONE, b.connectedActionButton.getVisibility());
        assertEquals(View.GONE, b.connectedExtraButton.getVisibility());
        assertEquals(View.VISIBLE, b.disconnectedActionButton.getVisibility());
        assertEquals(AppUtils.location.getCountry(), b.countryText.getText().toString());
        assertEquals(AppUtils.location.getCity(), b.cityText.getText().toString());
        assertEquals(Core.getCurrentProfile().main.name, b.profileText.getText().toString());

        // A node tapped on the page's carousel is connected from the main screen.
        View node = b.nodeList.getChildAt(2);
        String name = ((TextView) node.findViewById(R.id.item_name)).getText().toString();
        node.findViewById(R.id.item_main_node).performClick();
        host.idle(1000);
        // assertSame: the main screen brought back is the original instance, not a new one, and
        // the tapped node's name is now the current profile.
        assertSame(main, host.top());
        assertEquals(name, Core.getCurrentProfile().main.name);
        assertEquals(BaseService.State.Connected, serviceState(host));
    }

    @Test
    public void connectRunShowsConnectedPageAndBackAfterItsAdOpensMain() {
        MainActivity main = MainScreenTest.openMain(host);
        main.getBinding().connectButton.performClick();
        host.idle(3500);
        DetailsActivity details = (DetailsActivity) host.top();
        ActivityDetailsBinding b = details.getBinding();
        assertEquals("Connected", b.titleText.getText().toString());
        assertEquals("Connected", b.statusText.getText().toString());
        assertEquals(R.drawable.re_con, image(b.statusImage));
        assertEquals("New Connection Node", b.nodeButton.getText().toString());
        assertEquals("connection duration:", b.durationLabel.getText().toString());
        assertTrue(b.durationText.getText().toString().matches("00:2[89]:\\d\\d"));
        assertEquals(View.VISIBLE, b.connectedActionButton.getVisibility());
        assertEquals(View.VISIBLE, b.connectedExtraButton.getVisibility());
        assertEquals(View.GONE, b.disconnectedActionButton.getVisibility());

        // The stop dialog of a connect run offers more time: the reward page, then back here.
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(stop instanceof ConfirmDialog && stop.isShowing());
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(5000);
        assertTrue(host.top() instanceof RewardActivity);
        host.back();
        assertSame(details, host.top());

        // Back while connected: a cached interstitial, and after it the main screen with res_back.
        AdManager.loadInsertAd(AdScene.SCENE_INS_CONB, details, 0);
        host.idle(100);
        b.backButton.performClick();
        host.idle(100);
        MainScreenTest.awaitStat(host, statsMark, "\"miss^ledge\":\"ins_conb\"");
        assertSame(main, host.top());
        Dialog addTime = ShadowDialog.getLatestDialog();
        // assertNotSame: the add-time dialog on main is a new ConfirmDialog, not the page's stop
        // dialog still showing.
        assertNotSame(stop, addTime);
        assertTrue(addTime instanceof ConfirmDialog && addTime.isShowing());
    }
}
