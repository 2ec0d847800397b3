/*
 * Click handler for the settings screen, where the action code chosen at construction selects the
 * branch. Code 0 closes the screen, 1 shares a web store link through a chooser, 2 opens the store
 * page through the market scheme, and any other code opens PolicyActivity. No branch sends stats
 * or reads shared state.
 */
package app.reward;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennomex.ppub.yuehx.ghdfb.R;
import com.zennomex.ppub.yuehx.ghdfb.activity.PolicyActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Values 3 and up, as well as negatives, all open PolicyActivity.
     */
    public final int action;

    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity;
        switch(this.action) {
            case 0:
                activity = this.activity;
                // Throws at once if the captured activity is null.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                break;
            case 1:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                // The chooser title is "Share" followed by the app_name string.
                activity.startActivity(Intent.createChooser(shareIntent, "Share " + activity.getString(R.string.app_name)));
                break;
            case 2:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The listing id is this app's own package name.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName())));
                break;
            default:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, PolicyActivity.class));
        }

    }
}
