/*
 * Opens the reward page the way a user does: connect from the main screen, come back from the
 * details page and tap add time. It then checks the time limit, the countdown text and the stats
 * posted. seen is taken per test instance, so posted only looks at this test's posts, matching the
 * stat key and an extra fragment as raw text. Each reward must add one default interval to
 * AppUtils.timeLimitMs, whether or not an ad was shown.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.node.AppUtils;

import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;

import dialog.NotConnectedDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

/** The reward page as the main screen's add-time button opens it while connected. */
public class RewardScreenTest extends AppTest {
    /** Connects from the main screen, comes back from the details page and taps add time. */
    private Activity openReward() {
        host.launch();
        host.waitFor(() -> host.top() instanceof MainActivity, 30000);
        // The state button connects, and the 30 s waits allow for the launch screens and the whole
        // connect.
        host.top().findViewById(R.id.hand_main_state).performClick();
        host.waitFor(() -> host.top() instanceof DetailsActivity, 30000);
        host.back();
        host.waitFor(() -> host.top() instanceof MainActivity, 10000);
        host.top().findViewById(R.id.main_add_time).performClick();
        host.idle(100);
        // The reward page must already be on top after a 100 ms idle.
        assertTrue(host.top() instanceof RewardActivity);
        return host.top();
    }

    private void waitForLoaded(Activity reward) {
        host.waitFor(() -> reward.findViewById(R.id.main_loading_layout).getVisibility() == View.GONE, 30000);
        // The extra second lets the countdown show its first value after loading ends.
        host.idle(1000);
    }

    /** Asserts the countdown shows the given time left, give or take the few minutes the test has run. */
    private static void assertCountdown(Activity reward, long leftMs) {
        String[] hms = ((TextView) reward.findViewById(R.id.reward_time)).getText().toString().split(":");
        // Turns h:m:s into ms: 00:59:30 gives (0 * 60 + 59) * 60 + 30 = 3570 s, so 3570000 ms.
        long shown = ((Long.parseLong(hms[0]) * 60 + Long.parseLong(hms[1])) * 60 + Long.parseLong(hms[2])) * 1000;
        // The shown time may not exceed the time left and may be at most 300000 ms (five minutes)
        // below it.
        assertTrue(hms[0] + ":" + hms[1] + ":" + hms[2], shown <= leftMs && shown > leftMs - 300_000);
    }

    private final int seen = AppHost.server().statsPosts().size();

    /** Whether this test's app posted the stat (key) with the given text in its body. */
    private boolean posted(String key, String extra) {
        java.util.List<String> posts = AppHost.server().statsPosts();
        return posts.subList(seen, posts.size()).stream()
                .anyMatch(p -> p.contains("\"inchoate\":\"" + key + "\"") && p.contains(extra));
    }

    @Test
    public void earnedRewardAddsThirtyMinutesAndTheCountdownShowsIt() {
        Activity reward = openReward();
        // Back is ignored while loading, so the page is not finishing.
        assertEquals(View.VISIBLE, reward.findViewById(R.id.main_loading_layout).getVisibility());
        host.back();
        assertFalse(reward.isFinishing());

        waitForLoaded(reward);
        // One earned reward doubles the limit, adding one default interval on top of the first.
        assertEquals(2 * AppUtils.DEFAULT_TIME_LIMIT_MS, AppUtils.timeLimitMs);
        assertCountdown(reward, 2 * AppUtils.DEFAULT_TIME_LIMIT_MS);
        host.waitFor(() -> posted("han_nice_cshu_ok", "type_reward") && posted("addtime_page", ""), 10000);

        // Add again while connected: the progress and the ad request start over.
        reward.findViewById(R.id.reward_add_again).performClick();
        // The loading overlay shows again before the next interval is added, which makes it three
        // intervals in all.
        assertEquals(View.VISIBLE, reward.findViewById(R.id.main_loading_layout).getVisibility());
        waitForLoaded(reward);
        assertEquals(3 * AppUtils.DEFAULT_TIME_LIMIT_MS, AppUtils.timeLimitMs);
        assertCountdown(reward, 3 * AppUtils.DEFAULT_TIME_LIMIT_MS);

        host.back();
        // Once loaded, back finishes the page, and the back stat records that the VPN was on.
        assertTrue(reward.isFinishing());
        host.waitFor(() -> posted("addtime_page_back_time", "\"uvpn^ledge\":\"true\""), 10000);
    }

    @Test
    public void noAdStillAddsTheIntervalAndShowsTheCountdown() {
        // commit writes the flag at once, before the launch. With it set, no reward ad is shown,
        // and the han_nice_cshu_gg stat with error 4 is posted instead of the success one, but the
        // interval is added all the same.
        HandsApplication.sharedPreferences.edit().putBoolean("handas_first_vpn_value", true).commit();
        Activity reward = openReward();
        waitForLoaded(reward);
        assertEquals(2 * AppUtils.DEFAULT_TIME_LIMIT_MS, AppUtils.timeLimitMs);
        assertCountdown(reward, 2 * AppUtils.DEFAULT_TIME_LIMIT_MS);
        host.waitFor(() -> posted("han_nice_cshu_gg", "\"han_worry^ledge\":\"4\""), 10000);
        assertFalse(posted("han_nice_cshu_ok", "type_reward"));
    }

    @Test
    public void shareRateAndAddAgainWhileNotConnectedShowsTheConnectDialog() {
        Activity reward = openReward();
        waitForLoaded(reward);
        reward.findViewById(R.id.shor_bg).performClick();
        host.idle(100);
        reward.findViewById(R.id.rate_bg).performClick();
        host.idle(100);
        // The host records outside intents in order: share gives a chooser first, then rate opens
        // a market link.
        assertEquals(Intent.ACTION_CHOOSER, host.external.get(0).getAction());
        assertTrue(host.external.get(1).getDataString().startsWith("market://details?id="));

        // Revoking the VPN service ends the connection, as the system would do.
        host.service.get().onRevoke();
        host.idle(200);
        assertFalse(AppUtils.vpnConnected);

        reward.findViewById(R.id.reward_add_again).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotConnectedDialog);
        assertTrue(dialog.isShowing());
        // The dialog's positive button goes back to the main screen, which connects again and
        // opens the details page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(200);
        assertTrue(host.top() instanceof MainActivity);
        host.waitFor(() -> host.top() instanceof DetailsActivity, 30000);
        assertTrue(AppUtils.vpnConnected);
    }
}
