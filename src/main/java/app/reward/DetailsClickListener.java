/*
 * Click handler for the details screen, where one class serves several views and the action code
 * given at construction picks the behavior: 0 goes back, 1 opens the store page, 2 shares a store
 * link, and 3 adds time. Action 4 and any other code connect. Every branch uses the owning
 * DetailsActivity, and branches 0 and 3 read the shared AppUtils.vpnConnected flag to choose their
 * path. Stats events go through AppUtils.postStats before the navigation they describe.
 */
package app.reward;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennomex.ppub.yuehx.ghdfb.R;
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;

import java.util.Map;

import app.node.AppUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import ad.cache.AdManager;
import ad.cache.AdScene;
import dialog.NotConnectedDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DetailsClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; any value other than 0 to 3 behaves like 4.
     */
    public final int action;

    public final DetailsActivity activity;

    public DetailsClickListener(DetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DetailsActivity activity;
        switch(this.action) {
            case 0:
                activity = this.activity;
                // Null check on the captured activity; it throws here rather than failing later
                // inside startActivity.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // With vpnConnected set, going back logs two stats events and may show a cached
                // insert ad. Otherwise it logs one event and only finishes.
                if (AppUtils.vpnConnected) {
                    AppUtils.postStats("han_connect_page_back", null);
                    // Inside this branch vpnConnected is true, so uvpn is always sent as "true".
                    String connectedText = String.valueOf(AppUtils.vpnConnected);
                    Map params = MapsKt.mapOf(new Pair[]{new Pair("mmc", "0"), new Pair("uvpn", connectedText)});
                    AppUtils.postStats("han_connect_page_back_time", params);
                    // A false result means no ad was shown, so MainActivity is opened directly
                    // with res_back set; when an ad is shown this listener starts nothing more.
                    if (!AdManager.showCachedInsertAd(activity, AdScene.SCENE_INS_CONB)) {
                        Intent mainIntent = new Intent(activity, MainActivity.class);
                        mainIntent.putExtra("res_back", true);
                        activity.startActivity(mainIntent);
                    }
                } else {
                    AppUtils.postStats("han_disconnect_page_back", null);
                    activity.finish();
                }
                break;
            case 1:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Opens the store page for this app's own package id through the market scheme;
                // startActivity throws if no installed app handles that scheme.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName())));
                break;
            case 2:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                // The shared text is a web store link built from the package name, and the chooser
                // title uses the app_name string.
                shareIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                activity.startActivity(Intent.createChooser(shareIntent, "Share " + activity.getString(R.string.app_name)));
                break;
            case 3:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Adding time opens RewardActivity only while vpnConnected is set. Otherwise
                // disconnectDialog is shown instead.
                if (AppUtils.vpnConnected) {
                    Map addTimeParams = MapsKt.mapOf(new Pair("miss", "n2"));
                    AppUtils.postStats("click_han_addtime", addTimeParams);
                    activity.startActivity(new Intent(activity, RewardActivity.class));
                } else {
                    ((NotConnectedDialog)activity.disconnectDialog.getValue()).show();
                }
                break;
            case 4:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Map connectParams = MapsKt.mapOf(new Pair("miss", "n2"));
                AppUtils.postStats("han_click_connection", connectParams);
                Intent connectIntent = new Intent(activity, MainActivity.class);
                // MainActivity is started with handas_con set to true; the default branch below
                // repeats this exact path, so unknown codes act like 4.
                connectIntent.putExtra("handas_con", true);
                activity.startActivity(connectIntent);
                break;
            default:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Map fallbackParams = MapsKt.mapOf(new Pair("miss", "n2"));
                AppUtils.postStats("han_click_connection", fallbackParams);
                Intent fallbackIntent = new Intent(activity, MainActivity.class);
                fallbackIntent.putExtra("handas_con", true);
                activity.startActivity(fallbackIntent);
        }

    }
}
