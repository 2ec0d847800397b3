/*
 * Opens the server list from the main screen's server button and checks its rows, what tapping a
 * node or Smart Location connects to, and how back behaves with and without a cached interstitial.
 * Rows are found by their visible text after a fixed layout pass, because the list is not laid out
 * in the test on its own. AppUtils.smartConnect and vpnConnected are static and shared with the
 * screens, so each tap's effect is read from them and from Core's current profile. Stats are
 * matched by key in posts made after this instance was built.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.cache.AdManager;
import ad.cache.AdScene;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.node.AppUtils;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.ServerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The server list as the main screen's server button opens it. */
public class ServerListTest extends AppTest {
    private Activity openList() {
        // Launches only when no activity is open yet, so a test can reopen the list later in its
        // run.
        if (host.stack.isEmpty()) {
            host.launch();
        }
        host.waitFor(() -> host.top() instanceof MainActivity, 30000);
        host.top().findViewById(R.id.main_server).performClick();
        host.idle(200);
        assertTrue(host.top() instanceof ServerActivity);
        return host.top();
    }

    private static RecyclerView rows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.server_list);
        // Measuring and laying out at 720 by 1280 creates the row views; without it getChildCount
        // could be 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        return rows;
    }

    private static void tap(Activity list, String name) {
        RecyclerView rows = rows(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.item_text)).getText().toString().equals(name)) {
                rows.getChildAt(i).findViewById(R.id.item_layout).performClick();
                return;
            }
        }
        // Fails the test when no laid-out row has that text.
        throw new AssertionError("no row " + name);
    }

    private static String location(Activity list) {
        return ((TextView) list.findViewById(R.id.list_curr)).getText().toString();
    }

    private final int seen = AppHost.server().statsPosts().size();

    private void waitForStat(String key) {
        host.waitFor(() -> AppHost.server().statsPosts().subList(seen, AppHost.server().statsPosts().size()).stream()
                .anyMatch(p -> p.contains("\"inchoate\":\"" + key + "\"")), 10000);
    }

    /** Connected on the details page, then back on the main screen. */
    private void connected() {
        host.waitFor(() -> host.top() instanceof DetailsActivity, 30000);
        assertTrue(AppUtils.vpnConnected);
        host.back();
        host.waitFor(() -> host.top() instanceof MainActivity, 10000);
    }

    @Test
    public void rowsShowSmartLocationThenTheCachedNodes() {
        Activity list = openList();
        RecyclerView rows = rows(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        assertEquals(Arrays.asList("Smart Location", "United States - New York", "Germany - Frankfurt", "Singapore"), names);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) rows.getLayoutManager()).getOrientation());
        assertEquals("Smart Location", location(list));
        waitForStat("han_list_page");
    }

    @Test
    public void tappingANodeConnectsToItAndSmartLocationToARandomOne() {
        // Set to true beforehand so the test can show that tapping a node clears it.
        AppUtils.smartConnect = true; // as after an earlier smart pick: a node clears it
        Activity list = openList();
        tap(list, "Germany - Frankfurt");
        // Tapping a row closes the list at once.
        assertTrue(list.isFinishing());
        assertFalse(AppUtils.smartConnect);
        connected();
        Profile profile = Core.getCurrentProfile().main;
        assertEquals("Germany - Frankfurt", profile.name);
        assertEquals("203.0.113.11", profile.host);

        list = openList();
        assertEquals("Germany - Frankfurt", location(list));
        tap(list, "Smart Location");
        host.idle(500);
        assertTrue(list.isFinishing());
        assertTrue(AppUtils.smartConnect);
        assertTrue(AppUtils.vpnConnected);
        assertNotSame(profile, Core.getCurrentProfile().main);
        assertTrue(Core.getCurrentProfile().main.host.startsWith("203.0.113.1"));

        list = openList();
        // The header reads Smart Location again after a smart pick.
        assertEquals("Smart Location", location(list));
    }

    @Test
    public void backFinishesAtOnceOrAfterTheInterstitial() {
        Activity list = openList();
        // With no interstitial cached, back finishes the list at once and both back stats are
        // posted.
        host.back();
        assertTrue(list.isFinishing());
        waitForStat("han_click_list_back");
        waitForStat("han_click_list_back_time");

        host.top().findViewById(R.id.hand_main_state).performClick();
        connected();
        list = openList();
        // The app's own preload, so a fresh interstitial is cached while connected.
        AdManager.loadInsertAd(AdScene.SCENE_INS_SERB, list, 0);
        host.idle(200);
        list.findViewById(R.id.back).performClick();
        assertFalse(list.isFinishing()); // the ad is showing; its dismissal finishes the list
        host.idle(200);
        assertTrue(list.isFinishing());
        // After the ad is dismissed the main screen is on top again.
        assertSame(MainActivity.class, host.top().getClass());
    }
}
