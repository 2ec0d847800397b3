/*
 * Handles clicks on the reward screen; the action number chosen at construction picks one of four
 * behaviours. These are: start an add-time round, go back, share the app, or open its store
 * listing. The add-time case resets the activity's progress fields before it launches
 * RewardProgressAnimator in the activity's lifecycle scope and loads a rewarded ad, so the
 * animator starts from a clean state.
 */
package app.reward;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ad.cache.AdManager;
import ad.cache.AdScene;

import com.zennomex.ppub.yuehx.ghdfb.R;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;

import dialog.NotConnectedDialog;

import kotlin.Pair;

import app.node.AppUtils;

import androidx.lifecycle.LifecycleOwnerKt;
import app.store.Analytics;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class RewardClickListener implements View.OnClickListener {
    // Selects which of the reward screen's click handlers this instance runs.
    public final int action;
    public final RewardActivity activity;

    public RewardClickListener(RewardActivity rewardActivity, int action) {
        this.action = action;
        this.activity = rewardActivity;
    }

    @Override
    public final void onClick(View view) {
        RewardActivity rewardActivity = this.activity;
        switch (this.action) {
            case 0:
                // Add time: restart loading when connected, otherwise ask to connect first.
                if (AppUtils.vpnConnected) {
                    Analytics.track("miss", "n3", "click_han_addtime");
                    rewardActivity.pendingCount = 0;
                    rewardActivity.isProgressDone = false;
                    // The job is kept in loadJob; lifecycleScope cancels it when the activity is
                    // destroyed.
                    rewardActivity.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(rewardActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new RewardProgressAnimator(rewardActivity));
                    rewardActivity.startTime = System.currentTimeMillis();
                    // The ad load follows the launch, so the progress animation is already running
                    // while the ad loads.
                    AdManager.loadRewardAd(rewardActivity);
                } else {
                    ((NotConnectedDialog) rewardActivity.notConnectedDialog.getValue()).show();
                }
                return;
            case 1:
                {
                    // Back: report the event, then close unless an interstitial is shown.
                    AppUtils.postStats("addtime_page_back", null);
                    // The "mmc" duration is always sent as "0", while "uvpn" carries the
                    // connection flag as "true" or "false".
                    Pair[] pairs = new Pair[2];
                    pairs[0] = new Pair("mmc", "0");
                    String connected = String.valueOf(AppUtils.vpnConnected);
                    pairs[1] = new Pair("uvpn", connected);
                    AppUtils.postStats("addtime_page_back_time", MapsKt.mapOf(pairs));
                    // When a cached interstitial is shown the activity stays open; it finishes at
                    // once only when none could be shown.
                    if (!AdManager.showCachedInsertAd(rewardActivity, AdScene.SCENE_INS_ADDB)) {
                        rewardActivity.finish();
                    }
                    return;
                }
            case 2:
                {
                    // A plain-text send intent carrying the store link, wrapped in a chooser whose
                    // title includes the app name.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT",
                            "https://play.google.com/store/apps/details?id=" + rewardActivity.getPackageName());
                    rewardActivity.startActivity(Intent.createChooser(intent,
                            "Share " + rewardActivity.getString(R.string.app_name)));
                    return;
                }
            // Every action other than 0, 1 and 2 opens the store page through a market: URI.
            default:
                rewardActivity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + rewardActivity.getPackageName())));
                return;
        }
    }
}
