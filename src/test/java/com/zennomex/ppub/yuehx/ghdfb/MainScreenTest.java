/*
 * Exercises the launched app's main screen through the shared host: helpers open it, connect and
 * come back, read the VPN service state through its binder, and wait for stat posts. Each test
 * clicks real views and then checks the binding, the service state, static flags in AppUtils and
 * CacheLists, and the raw bodies the stats server received. The pools and remote config arrive
 * already filled, so connecting and the carousel have nodes to use. Timed waits matter: a connect
 * needs about 1000 ms to show progress and 3500 ms in all to reach the details page.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ad.cache.AdManager;
import ad.cache.AdScene;

import app.node.AppUtils;
import app.node.ServerNode;
import app.tracking.AnalyticsReporter;

import cache.CacheLists;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.bg.BaseService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity;

import databinding.ActivityMainBinding;
import dialog.ChoiceDialog;
import dialog.NotConnectedDialog;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

public class MainScreenTest extends AppTest {
    /**
     * Counted when JUnit builds the instance for each test method, so awaitStat can skip every
     * post made before this test started.
     */
    private final int statsMark = AppHost.server().statsPosts().size();

    /** The main screen as the app opens it from its launcher, with the node pools filled. */
    static MainActivity openMain(AppHost host) {
        host.launch();
        // Waits up to 30 s because the launch passes through other screens before the main one is
        // on top; the short idle after it lets the first layout and any opening dialog settle.
        host.waitFor(() -> host.top() instanceof MainActivity, 30000);
        host.idle(100);
        return (MainActivity) host.top();
    }

    /** Connects with the main button and comes back from the details page. */
    static MainActivity connected(AppHost host) {
        MainActivity main = openMain(host);
        main.getBinding().connectButton.performClick();
        // 3500 ms covers the whole connect, which is the 1000 ms to the connecting state plus 2500
        // ms until the details page opens; back then returns to the main screen.
        host.idle(3500);
        host.back();
        return main;
    }

    static BaseService.State serviceState(AppHost host) {
        // The binder returned for the SERVICE action is the service's IShadowsocksService stub, so
        // its state can be read without a real bind.
        Intent bind = new Intent().setAction("com.github.shadowsocks.SERVICE");
        return ((IShadowsocksService) host.service.get().onBind(bind)).getState();
    }

    /** Waits until the stats server got a post containing the text, after the first `from` posts. */
    static void awaitStat(AppHost host, int from, String text) {
        // Matches the raw JSON text of each post, so the expected snippet must use the same key
        // order and spacing the app writes; it fails after 5 s if no post after index from
        // contains it.
        host.waitFor(() -> AppHost.server().statsPosts().stream().skip(from).anyMatch(post -> post.contains(text)), 5000);
    }

    static int image(android.widget.ImageView view) {
        // Robolectric records which resource a drawable was inflated from, so buttons can be
        // compared against R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void connectReachesConnectedStateAndDetailsPage() {
        MainActivity main = openMain(host);
        ActivityMainBinding b = main.getBinding();
        b.connectButton.performClick();
        host.idle(1000);
        // One second after the click the overlay is in its first stage: label Connecting and 5 %.
        assertEquals(View.VISIBLE, b.progressLayout.getVisibility());
        assertEquals("Connecting", b.progressLabel.getText().toString());
        assertEquals("5 %", b.progressText.getText().toString());
        assertEquals(BaseService.State.Connected, serviceState(host));
        assertTrue(AppUtils.vpnConnected);
        String address = Core.getCurrentProfile().main.host;
        // The profile the button connects to must have the address of a node from pool 1.
        assertTrue(CacheLists.pool1Nodes.stream().anyMatch(node -> ((ServerNode) node).ip.equals(address)));
        awaitStat(host, statsMark, "\"inchoate\":\"han_click_connection\",\"miss^ledge\":\"n1\"");

        // After 2500 ms more the details page opens, and its disconnect flag is false; the default
        // of true makes a missing extra fail.
        host.idle(2500);
        assertTrue(host.top() instanceof DetailsActivity);
        assertFalse(host.top().getIntent().getBooleanExtra("han_disconnect_run", true));

        host.back();
        assertSame(main, host.top());
        assertEquals(R.drawable.main_pause, image(b.connectButton));
        assertEquals(View.GONE, b.progressLayout.getVisibility());
        assertEquals("Server address: " + address, b.serverAddressText.getText().toString());
        // The timer must read 28 or 29 minutes, a little under the thirty-minute limit, which
        // allows for the time the test has already run.
        assertTrue(b.timerText.getText().toString().matches("00:2[89]:\\d\\d"));
    }

    @Test
    public void disconnectAfterItsAdReturnsToIdleState() {
        MainActivity main = connected(host);
        ActivityMainBinding b = main.getBinding();
        // An interstitial is cached, as the app does after each shown one.
        AdManager.loadInsertAd(AdScene.SCENE_INS_DISC, main, 0);
        host.idle(100);

        b.connectButton.performClick();
        host.idle(1000);
        // A post naming the ins_disc scene shows the disconnect went through the cached
        // interstitial.
        awaitStat(host, statsMark, "\"miss^ledge\":\"ins_disc\"");
        assertEquals("Disconnecting", b.progressLabel.getText().toString());
        host.idle(2500);
        // The default of false means only a page opened for a disconnect passes.
        assertTrue(host.top().getIntent().getBooleanExtra("han_disconnect_run", false));
        assertEquals(BaseService.State.Stopped, serviceState(host));
        assertFalse(AppUtils.vpnConnected);

        host.back();
        assertSame(main, host.top());
        assertEquals(R.drawable.main_no, image(b.connectButton));
        assertEquals("00:00:00", b.timerText.getText().toString());
        assertEquals("Server address: --", b.serverAddressText.getText().toString());
    }

    @Test
    public void timeUpClosesTheService() {
        ActivityMainBinding b = connected(host).getBinding();
        // A zero limit makes the running timer expire on its next tick during the 1 s idle; once
        // the service has stopped, the limit goes back to the default, as checked below.
        AppUtils.timeLimitMs = 0;
        host.idle(1000);
        assertEquals(BaseService.State.Stopped, serviceState(host));
        assertEquals(R.drawable.main_no, image(b.connectButton));
        assertEquals("00:00:00", b.timerText.getText().toString());
        assertEquals("Server address: --", b.serverAddressText.getText().toString());
        assertEquals(AppUtils.DEFAULT_TIME_LIMIT_MS, AppUtils.timeLimitMs);
        awaitStat(host, statsMark, "\"inchoate\":\"han_disconnection_ture\"");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withNoNodeAnywhereTheCarouselIsEmpty() throws Exception {
        // Puts an empty value for the node key straight into the private values map of
        // FirebaseRemoteConfig, so the remote-config list stays empty.
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<String, String>) values.get(FirebaseRemoteConfig.getInstance())).put(CacheLists.fireNodeKey, "");
        String server = AnalyticsReporter.serverUrl;
        AnalyticsReporter.serverUrl = "http://127.0.0.1:1/"; // nothing listens there
        try {
            RecyclerView list = openMain(host).getBinding().nodeList;
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(0, list.getChildCount());
        } finally {
            AnalyticsReporter.serverUrl = server;
        }
    }

    @Test
    public void carouselScalesByCentreAndTapConnectsToThatNode() {
        MainActivity main = openMain(host);
        RecyclerView list = main.getBinding().nodeList;
        // Integer.MAX_VALUE items make the carousel wrap around the nodes without end.
        assertEquals(Integer.MAX_VALUE, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        // Scrolls by the gap between the second child's centre and the list's centre; with left
        // 300, right 500 and width 720 this is (800 - 720) / 2 = 40 px.
        list.scrollBy((second.getLeft() + second.getRight() - list.getWidth()) / 2, 0);
        assertEquals(1f, second.getScaleX(), 0.01f);
        // Items scale with their distance from the centre: the centred one is at full size and its
        // neighbour drops below 0.95.
        assertTrue(list.getChildAt(0).getScaleX() < 0.95f);

        String name = ((TextView) second.findViewById(R.id.item_name)).getText().toString();
        second.findViewById(R.id.item_main_node).performClick();
        host.idle(1000);
        assertEquals(name, Core.getCurrentProfile().main.name);
        assertEquals(BaseService.State.Connected, serviceState(host));
    }

    @Test
    public void backAfterScrollingTheCarouselClosesTheMainScreen() {
        MainActivity main = openMain(host);
        RecyclerView list = main.getBinding().nodeList;
        // Scrolling two items along must not stop back from closing the screen.
        list.scrollBy(2 * list.getChildAt(1).getWidth(), 0);
        host.idle(100);
        host.back();
        assertTrue(main.isDestroyed());
    }

    @Test
    public void turningThePhoneKeepsTheMainScreen() {
        MainActivity main = openMain(host);
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Sends the landscape change to the controller of the top activity; the same MainActivity
        // must stay on top and no RootActivity may be started.
        host.stack.get(host.stack.size() - 1).configurationChange(landscape);
        host.idle(100);
        assertSame(main, host.top());
        assertFalse(host.stack.stream().anyMatch(controller -> controller.get() instanceof RootActivity));
    }

    @Test
    public void coolStartPromptConnectsAndRemembersTheChoice() {
        openMain(host);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ChoiceDialog && prompt.isShowing());
        // The positive button of the opening prompt connects and stores handas_auto_connect as
        // true.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(1000);
        assertEquals(BaseService.State.Connected, serviceState(host));
        assertTrue(HandsApplication.sharedPreferences.getBoolean("handas_auto_connect", false));
    }

    @Test
    public void addTimeAsksToConnectThenOpensRewardPage() {
        MainActivity main = openMain(host);
        // While not connected, add time shows NotConnectedDialog, and its positive button starts a
        // connect that reaches the details page in 3500 ms.
        main.getBinding().moreButton.performClick();
        AlertDialog notConnected = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notConnected instanceof NotConnectedDialog && notConnected.isShowing());
        notConnected.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(3500);
        assertTrue(host.top() instanceof DetailsActivity);
        host.back();

        // Once connected, the same button opens the reward page directly.
        main.getBinding().moreButton.performClick();
        host.idle(100);
        assertTrue(host.top() instanceof RewardActivity);
    }
}
