/*
 * Zero-argument factory tied to a DetailsActivity, where the kind code picks what invoke returns
 * or does. Kinds 0 and 2 run an action and return Unit, and kinds 1 and 3 build a dialog whose
 * callback is another provider of kind 0 or 2. Any other kind inflates activity_details and
 * returns its view binding. runAction reads the same kind field, so a callback of kind 0 opens
 * RewardActivity and one of kind 2 connects through MainActivity.
 */
package app.reward;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.ppub.yuehx.ghdfb.R;
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;

import java.util.Map;

import app.node.AppUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Lambda;
import androidx.viewbinding.ViewBindings;
import kotlin.jvm.functions.Function0;
import databinding.ActivityDetailsBinding;
import dialog.ConfirmDialog;
import dialog.NotConnectedDialog;

public final class DetailsScreenProvider extends Lambda implements Function0 {
    /**
     * Read by both invoke and runAction; invoke maps 0 and 2 to runAction, 1 and 3 to dialogs, and
     * every other value to binding inflation.
     */
    public final int kind;

    public final DetailsActivity activity;

    public DetailsScreenProvider(DetailsActivity activity, int kind) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.kind = kind;
        // The same activity is reused by every kind; dialogs and nested providers get this
        // instance.
        this.activity = activity;
    }

    /**
     * Only kind 0 takes the first branch; every other kind, including 1 and 2, falls into the
     * connect branch.
     */
    public final void runAction() {
        switch(this.kind) {
            case 0:
                // The n4 tag marks this add-time event as coming from this provider, while
                // DetailsClickListener sends n2 for the same event name.
                Map params = MapsKt.mapOf(new Pair("miss", "n4"));
                AppUtils.postStats("click_han_addtime", params);
                this.activity.startActivity(new Intent(this.activity, RewardActivity.class));
                break;
            case 1:
            default:
                // Kind 2, used as the NotConnectedDialog callback, lands here and sends tag n3.
                Map connectParams = MapsKt.mapOf(new Pair("miss", "n3"));
                AppUtils.postStats("han_click_connection", connectParams);
                Intent connectIntent = new Intent(this.activity, MainActivity.class);
                // Uses the same handas_con extra that DetailsClickListener sets for its connect
                // button.
                connectIntent.putExtra("handas_con", true);
                this.activity.startActivity(connectIntent);
        }

    }

    @Override
    public final Object invoke() {
        // Unit is the result for the action kinds, so every path that does not throw returns a
        // non-null value.
        Object result = Unit.INSTANCE;
        switch(this.kind) {
            case 0:
                this.runAction();
                break;
            case 1:
                // Example: invoke on kind 1 returns a ConfirmDialog whose callback provider has
                // kind 0, so invoking that callback runs runAction case 0 and opens
                // RewardActivity.
                result = new ConfirmDialog(this.activity, new DetailsScreenProvider(this.activity, 0));
                break;
            case 2:
                this.runAction();
                break;
            case 3:
                // Kind 3 returns a NotConnectedDialog whose callback has kind 2; invoking that
                // callback posts han_click_connection with n3 and starts MainActivity.
                result = new NotConnectedDialog(this.activity, new DetailsScreenProvider(this.activity, 2));
                break;
            default:
                // Inflated with a null parent and attachToRoot false, so the returned root has no
                // parent and is not attached anywhere yet.
                View root = this.activity.getLayoutInflater().inflate(R.layout.activity_details, null, false);
                // missingId holds the id of the view being looked up next; when a lookup returns
                // null the nesting stops and the throw below names that id.
                int missingId = R.id.back;
                // The order of these checks decides which view is reported when several are
                // absent.
                ImageView back = (ImageView)ViewBindings.findChildViewById(root, R.id.back);
                if (back != null) {
                    missingId = R.id.ec_uid;
                    // ec_uid, and likewise ec_uid1, re_bg, re_city1, re_country1 and re_ip1, must
                    // exist but are not passed to the binding.
                    if ((TextView)ViewBindings.findChildViewById(root, R.id.ec_uid) != null) {
                        missingId = R.id.ec_uid1;
                        if ((TextView)ViewBindings.findChildViewById(root, R.id.ec_uid1) != null) {
                            missingId = R.id.main_list;
                            // When changing checks, keep each missingId assignment directly before
                            // its own lookup, or the error names the wrong view.
                            RecyclerView mainList = (RecyclerView)ViewBindings.findChildViewById(root, R.id.main_list);
                            if (mainList != null) {
                                missingId = R.id.re_add;
                                RelativeLayout reAdd = (RelativeLayout)ViewBindings.findChildViewById(root, R.id.re_add);
                                if (reAdd != null) {
                                    missingId = R.id.re_bg;
                                    if ((RelativeLayout)ViewBindings.findChildViewById(root, R.id.re_bg) != null) {
                                        missingId = R.id.re_city;
                                        TextView reCity = (TextView)ViewBindings.findChildViewById(root, R.id.re_city);
                                        if (reCity != null) {
                                            missingId = R.id.re_city1;
                                            if ((TextView)ViewBindings.findChildViewById(root, R.id.re_city1) != null) {
                                                missingId = R.id.re_con_btn;
                                                TextView reConBtn = (TextView)ViewBindings.findChildViewById(root, R.id.re_con_btn);
                                                if (reConBtn != null) {
                                                    missingId = R.id.re_country;
                                                    TextView reCountry = (TextView)ViewBindings.findChildViewById(root, R.id.re_country);
                                                    if (reCountry != null) {
                                                        missingId = R.id.re_country1;
                                                        if ((TextView)ViewBindings.findChildViewById(root, R.id.re_country1) != null) {
                                                            missingId = R.id.re_ip;
                                                            TextView reIp = (TextView)ViewBindings.findChildViewById(root, R.id.re_ip);
                                                            if (reIp != null) {
                                                                missingId = R.id.re_ip1;
                                                                if ((TextView)ViewBindings.findChildViewById(root, R.id.re_ip1) != null) {
                                                                    missingId = R.id.re_rate;
                                                                    LinearLayout reRate = (LinearLayout)ViewBindings.findChildViewById(root, R.id.re_rate);
                                                                    if (reRate != null) {
                                                                        missingId = R.id.re_recon;
                                                                        RelativeLayout reRecon = (RelativeLayout)ViewBindings.findChildViewById(root, R.id.re_recon);
                                                                        if (reRecon != null) {
                                                                            missingId = R.id.re_share;
                                                                            LinearLayout reShare = (LinearLayout)ViewBindings.findChildViewById(root, R.id.re_share);
                                                                            if (reShare != null) {
                                                                                missingId = R.id.re_state;
                                                                                TextView reState = (TextView)ViewBindings.findChildViewById(root, R.id.re_state);
                                                                                if (reState != null) {
                                                                                    missingId = R.id.re_state_img;
                                                                                    ImageView reStateImg = (ImageView)ViewBindings.findChildViewById(root, R.id.re_state_img);
                                                                                    if (reStateImg != null) {
                                                                                        missingId = R.id.re_time;
                                                                                        TextView reTime = (TextView)ViewBindings.findChildViewById(root, R.id.re_time);
                                                                                        if (reTime != null) {
                                                                                            missingId = R.id.re_time1;
                                                                                            TextView reTime1 = (TextView)ViewBindings.findChildViewById(root, R.id.re_time1);
                                                                                            if (reTime1 != null) {
                                                                                                missingId = R.id.re_title;
                                                                                                TextView reTitle = (TextView)ViewBindings.findChildViewById(root, R.id.re_title);
                                                                                                if (reTitle != null) {
                                                                                                    // The root is cast to RelativeLayout, so a layout
                                                                                                    // whose top element has another type throws
                                                                                                    // ClassCastException here even when all children
                                                                                                    // exist.
                                                                                                    result = new ActivityDetailsBinding((RelativeLayout)root, back, mainList, reAdd, reCity, reConBtn, reCountry, reIp, reRate, reRecon, reShare, reState, reStateImg, reTime, reTime1, reTitle);
                                                                                                    // Returning here skips the throw below, which runs
                                                                                                    // only when some lookup failed.
                                                                                                    return result;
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
                                    }
                                }
                            }
                        }
                    }
                }

                // Example: if re_share is absent, missingId was last set to R.id.re_share, so the
                // message reads "Missing required view with ID:" followed by that view's full
                // resource name.
                String resourceName = root.getResources().getResourceName(missingId);
                // Throwing rather than returning null means invoke never yields a partial binding.
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Reached by kinds 0 through 3; the default branch either returns or throws.
        return result;
    }
}
