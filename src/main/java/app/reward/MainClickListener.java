/*
 * Click handler for the main screen, where the action code given at construction selects one of
 * five behaviors. Code 0 toggles the connection, 1 connects with smartConnect set, 2 opens the
 * server list, 3 opens settings, and any other code adds time. Branch 0 and the default branch
 * choose their path from the shared AppUtils.vpnConnected flag. Branches 0 and 2 may show a cached
 * insert ad in place of their follow-up step.
 */
package app.reward;

import android.content.Intent;
import android.view.View;

import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.ServerActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.SettingsActivity;

import java.util.Map;

import app.node.AppUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import ad.cache.AdManager;
import ad.cache.AdScene;
import androidx.lifecycle.LifecycleOwnerKt;
import dialog.NotConnectedDialog;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

public final class MainClickListener implements View.OnClickListener {
    /**
     * Values 4 and up, and negatives, all take the default add-time branch.
     */
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity;
        switch(this.action) {
            case 0:
                activity = this.activity;
                // Throws if the captured activity is null, before any stats or navigation.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // With vpnConnected set, this click disconnects. Otherwise it logs a connection
                // click tagged n1 and connects.
                if (AppUtils.vpnConnected) {
                    AppUtils.postStats("han_click_disconnection", null);
                    // Always "true" here, since this branch runs only while vpnConnected is set.
                    String connectedText = String.valueOf(AppUtils.vpnConnected);

                    Pair[] pairs = new Pair[]{new Pair("mmc", "0"), new Pair("uvpn", connectedText)};
                    Map params = MapsKt.mapOf(pairs);
                    AppUtils.postStats("han_disconnect_time", params);

                    // If no cached ad is shown, the disconnect work starts in the activity's
                    // lifecycle scope and its Job is stored in pendingJob; when an ad is shown,
                    // nothing is launched here.
                    if (!AdManager.showCachedInsertAd(activity, AdScene.SCENE_INS_DISC)) {
                        // Using the lifecycle scope ties the coroutine to the activity, so it is
                        // cancelled when the activity is destroyed.
                        activity.pendingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
 new MainDisconnectRunProgress(activity));
                    }
                } else {
                    Map connectParams = MapsKt.mapOf(new Pair("miss", "n1"));
                    AppUtils.postStats("han_click_connection", connectParams);
                    // Both connect paths in this listener pass null as connectVpn's only argument.
                    activity.connectVpn(null);
                }
                break;
            case 1:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // smartConnect is set first, so it is already true when connectVpn runs.
                AppUtils.smartConnect = true;
                Map reconnectParams = MapsKt.mapOf(new Pair("miss", "n4"));
                AppUtils.postStats("han_click_connection", reconnectParams);
                activity.connectVpn(null);
                break;
            case 2:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppUtils.postStats("click_han_smart", null);
                // Unlike case 0, this branch reads vpnConnected without branching on it, so uvpn
                // can be "true" or "false".
                String serverConnected = String.valueOf(AppUtils.vpnConnected);

                Pair[] serverPairs = new Pair[]{new Pair("mmc", "0"), new Pair("uvpn", serverConnected)};
                Map serverParams = MapsKt.mapOf(serverPairs);
                AppUtils.postStats("han_smart_time", serverParams);

                // ServerActivity opens only when no cached ad for SCENE_INS_SER is shown.
                if (!AdManager.showCachedInsertAd(activity, AdScene.SCENE_INS_SER)) {
                    activity.startActivity(new Intent(activity, ServerActivity.class));
                }
                break;
            case 3:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            default:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Adding time needs vpnConnected. Otherwise disconnectedDialog is shown.
                if (AppUtils.vpnConnected) {
                    Map addTimeParams = MapsKt.mapOf(new Pair("miss", "n1"));
                    AppUtils.postStats("click_han_addtime", addTimeParams);
                    activity.startActivity(new Intent(activity, RewardActivity.class));
                } else {
                    ((NotConnectedDialog)activity.disconnectedDialog.getValue()).show();
                }
        }

    }
}
