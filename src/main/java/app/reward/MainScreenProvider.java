/*
 * Zero-argument factory tied to a MainActivity, where the kind code picks what invoke yields.
 * Kinds 0, 2 and 4 run runAction and return Unit, and kinds 1, 3 and 5 build a dialog whose
 * callback is a provider of kind 0, 2 or 4. Kind 6 inflates activity_main into its binding, and
 * any higher kind builds a rotation animator. Through those callbacks, kind 0 opens
 * RewardActivity, kind 2 connects and saves auto-connect, and kind 4 only connects.
 */
package app.reward;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;
import com.zennomex.ppub.yuehx.ghdfb.R;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;

import java.util.Map;

import app.node.AppUtils;
import app.store.Analytics;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Lambda;
import androidx.viewbinding.ViewBindings;
import kotlin.jvm.functions.Function0;
import databinding.ActivityMainBinding;
import dialog.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.NotConnectedDialog;

public final class MainScreenProvider extends Lambda implements Function0 {
    /**
     * Read by both invoke and runAction; runAction treats 4, like 1 and any unlisted value, as a
     * plain connect.
     */
    public final int kind;
    /**
     * Every dialog callback is a new provider holding this same activity.
     */
    public final MainActivity activity;

    public MainScreenProvider(MainActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Case 2 comes after default in the source but is still matched by its label, so only kinds
     * other than 0 and 2 reach the shared connect branch.
     */
    public final void runAction() {
        Map params;
        switch(this.kind) {
            case 0:
                params = MapsKt.mapOf(new Pair("miss", "n4"));
                AppUtils.postStats("click_han_addtime", params);
                activity.startActivity(new Intent(activity, RewardActivity.class));
                break;
            case 1:
            default:
                // Uses Analytics.track with the same miss tag and event name that the postStats
                // calls elsewhere build into a map.
                Analytics.track("miss", "n3", "han_click_connection");
                activity.connectVpn(null);
                break;
            case 2:
                Analytics.track("miss", "n5", "han_click_connection");
                activity.connectVpn(null);
                // Auto-connect is saved only after connectVpn returns; commit writes
                // synchronously, so the flag is stored before runAction returns.
                SharedPreferences preferences = HandsApplication.sharedPreferences;
                preferences.edit().putBoolean("handas_auto_connect", true).commit();
        }

    }

    @Override
    public final Object invoke() {
        // Unit stays the result for the action kinds 0, 2 and 4.
        Object result = Unit.INSTANCE;
        switch(this.kind) {
            case 0:
                this.runAction();
                break;
            case 1:
                // Kind 1's ConfirmDialog callback has kind 0, which opens RewardActivity with tag
                // n4.
                result = new ConfirmDialog(activity, new MainScreenProvider(activity, 0));
                break;
            case 2:
                this.runAction();
                break;
            case 3:
                // Example: kind 3 returns a ChoiceDialog whose kind 2 callback posts n5, calls
                // connectVpn and stores handas_auto_connect as true.
                result = new ChoiceDialog(activity, new MainScreenProvider(activity, 2));
                break;
            case 4:
                this.runAction();
                break;
            case 5:
                // Kind 5 wraps a kind 4 callback, which runs the plain connect branch with tag n3.
                result = new NotConnectedDialog(activity, new MainScreenProvider(activity, 4));
                break;
            case 6:
                // Inflated with no parent and not attached, so the returned root has no parent
                // yet.
                View root = activity.getLayoutInflater().inflate(R.layout.activity_main, null, false);
                // missingId is set just before each lookup, so if one returns null the nesting
                // exits and the exception names that exact view.
                int missingId = R.id.curr_ip;
                TextView currIp = (TextView)ViewBindings.findChildViewById(root, R.id.curr_ip);
                if (currIp != null) {
                    missingId = R.id.hand_main_state;
                    ImageView handMainState = (ImageView)ViewBindings.findChildViewById(root, R.id.hand_main_state);
                    if (handMainState != null) {
                        missingId = R.id.loading_an;
                        ImageView loadingAn = (ImageView)ViewBindings.findChildViewById(root, R.id.loading_an);
                        if (loadingAn != null) {
                            missingId = R.id.loading_cen;
                            ImageView loadingCen = (ImageView)ViewBindings.findChildViewById(root, R.id.loading_cen);
                            if (loadingCen != null) {
                                missingId = R.id.loading_num;
                                TextView loadingNum = (TextView)ViewBindings.findChildViewById(root, R.id.loading_num);
                                if (loadingNum != null) {
                                    missingId = R.id.loading_text;
                                    TextView loadingText = (TextView)ViewBindings.findChildViewById(root, R.id.loading_text);
                                    if (loadingText != null) {
                                        missingId = R.id.main_add_time;
                                        LinearLayout mainAddTime = (LinearLayout)ViewBindings.findChildViewById(root, R.id.main_add_time);
                                        if (mainAddTime != null) {
                                            missingId = R.id.main_list;
                                            RecyclerView mainList = (RecyclerView)ViewBindings.findChildViewById(root, R.id.main_list);
                                            if (mainList != null) {
                                                missingId = R.id.main_loading_layout;
                                                LinearLayout mainLoadingLayout = (LinearLayout)ViewBindings.findChildViewById(root, R.id.main_loading_layout);
                                                if (mainLoadingLayout != null) {
                                                    missingId = R.id.main_server;
                                                    LinearLayout mainServer = (LinearLayout)ViewBindings.findChildViewById(root, R.id.main_server);
                                                    if (mainServer != null) {
                                                        missingId = R.id.main_set;
                                                        ImageView mainSet = (ImageView)ViewBindings.findChildViewById(root, R.id.main_set);
                                                        if (mainSet != null) {
                                                            missingId = R.id.main_time;
                                                            TextView mainTime = (TextView)ViewBindings.findChildViewById(root, R.id.main_time);
                                                            if (mainTime != null) {
                                                                missingId = R.id.main_title;
                                                                // main_title and main_yu must be present but are not
                                                                // stored in the binding.
                                                                if ((TextView)ViewBindings.findChildViewById(root, R.id.main_title) != null) {
                                                                    missingId = R.id.main_yu;
                                                                    if ((ImageView)ViewBindings.findChildViewById(root, R.id.main_yu) != null) {
                                                                        missingId = R.id.smart_location;
                                                                        TextView smartLocation = (TextView)ViewBindings.findChildViewById(root, R.id.smart_location);
                                                                        if (smartLocation != null) {
                                                                            // The cast assumes RelativeLayout as the layout's
                                                                            // root element type.
                                                                            result = new ActivityMainBinding((RelativeLayout)root, currIp, handMainState, loadingAn, loadingCen, loadingNum, loadingText, mainAddTime, mainList, mainLoadingLayout, mainServer, mainSet, mainTime, smartLocation);
                                                                            // break skips the throw below, which runs only when
                                                                            // a lookup failed; for example, a missing
                                                                            // R.id.main_set gives "Missing required view with
                                                                            // ID:" plus that resource name.
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // getResourceName turns the numeric id into its package:type/name form for the
                // message.
                String resourceName = root.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            default:
                // Requires the binding to exist already, since this animates its loadingAn view.
                // It makes one full turn, 0 to 360 degrees, per 2000 ms, and repeats forever.
                ObjectAnimator animator = ObjectAnimator.ofFloat(activity.getBinding().progressRingImage,
 "rotation", new float[]{0.0F, 360.0F});
                // With 2000 ms per turn from 0 to 360 degrees, the speed is 0.18 degrees per
                // millisecond.
                animator.setDuration(2000L);
                // INFINITE repeats until the animator is cancelled or ended; this method only
                // builds it and never calls start.
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                result = animator;
        }
        // Kinds other than 0, 2 and 4 return a new object on each call.
        return result;
    }
}
