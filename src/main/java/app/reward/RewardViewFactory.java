package app.reward;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zennomex.ppub.yuehx.ghdfb.R;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity;

import databinding.RewardBinding;

import dialog.NotConnectedDialog;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import app.node.AppUtils;

import kotlin.collections.MapsKt;

/**
 * Zero-argument function whose result depends on the action code. 0 posts a stat and opens the
 * main screen with the connect flag, 1 builds the connect dialog, 2 inflates and binds the layout,
 * and anything else builds the spinner animator. Callers must cast the Object result to the type
 * their code expects.
 */
public final class RewardViewFactory extends Lambda implements Function0 {
    // Selects which of the reward screen's lazy values or callbacks this instance produces.
    public final int action;
    public final RewardActivity activity;

    public RewardViewFactory(RewardActivity rewardActivity, int i) {
        super(0);
        this.action = i;
        this.activity = rewardActivity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        RewardActivity rewardActivity = this.activity;
        switch (action) {
            case 0:
                {
                    AppUtils.postStats("han_click_connection", MapsKt.mapOf(new Pair("miss", "n3")));
                    Intent intent = new Intent(rewardActivity, MainActivity.class);
                    // The main screen reads this extra by its key string, so the key and the value
                    // true must match what that screen checks.
                    intent.putExtra("handas_con", true);
                    rewardActivity.startActivity(intent);
                    return Unit.INSTANCE;
                }
            case 1:
                // The dialog's callback is action 0 of this same factory, so when the dialog
                // invokes it, the stats event fires and the main screen opens.
                return new NotConnectedDialog(rewardActivity, new RewardViewFactory(rewardActivity, 0));
            case 2:
                {
                    LayoutInflater layoutInflaterInflate = rewardActivity.getLayoutInflater();
                    // Inflated without a parent. The root is cast to RelativeLayout when the
                    // binding is built, so the layout's root element must stay that type.
                    View viewInflate = layoutInflaterInflate.inflate(R.layout.activity_reward, null, false);
                    // i always holds the id currently being looked up. When any lookup returns
                    // null, the exception below names that id, so each step must set i before its
                    // lookup.
                    int i = R.id.back;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.back);
                    if (imageView != null) {
                        i = R.id.loading_an;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.loading_an);
                        if (imageView2 != null) {
                            i = R.id.loading_cen;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.loading_cen);
                            if (imageView3 != null) {
                                i = R.id.loading_num;
                                TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.loading_num);
                                if (textView != null) {
                                    i = R.id.loading_text;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.loading_text);
                                    if (textView2 != null) {
                                        i = R.id.main_loading_layout;
                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.main_loading_layout);
                                        if (linearLayout != null) {
                                            i = R.id.rate_bg;
                                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.rate_bg);
                                            if (linearLayout2 != null) {
                                                i = R.id.re_title;
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.re_title);
                                                if (textView3 != null) {
                                                    i = R.id.reward_add_again;
                                                    LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.reward_add_again);
                                                    if (linearLayout3 != null) {
                                                        i = R.id.reward_bg;
                                                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(viewInflate, R.id.reward_bg);
                                                        if (relativeLayout != null) {
                                                            i = R.id.reward_icon;
                                                            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.reward_icon);
                                                            if (imageView4 != null) {
                                                                i = R.id.reward_text;
                                                                TextView textView4 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.reward_text);
                                                                if (textView4 != null) {
                                                                    i = R.id.reward_time;
                                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.reward_time);
                                                                    if (textView5 != null) {
                                                                        i = R.id.shor_bg;
                                                                        LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.shor_bg);
                                                                        if (linearLayout4 != null) {
                                                                            // Only eight of the fourteen looked-up views are
                                                                            // passed on. loading_cen, loading_text, re_title,
                                                                            // reward_bg, reward_icon and reward_text must still
                                                                            // exist in the layout, or inflation fails. The
                                                                            // arguments are positional, so their order must
                                                                            // match the constructor.
                                                                            return new RewardBinding((RelativeLayout) viewInflate, imageView, imageView2, textView, linearLayout, linearLayout2, linearLayout3, textView5, linearLayout4);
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
                    String strConcat = "Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i));
                    throw new NullPointerException(strConcat);
                }
            default:
                {
                    // Reads the activity's binding, so the layout must be available before this
                    // animator is requested.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rewardActivity.getBinding().loadingAn, "rotation", new float[]{0.0F, 360.0F});
                    // One full turn, from 0 to 360 degrees, every 2000 ms. A repeat count of -1
                    // means infinite, so the spin continues until cancelled. The animator is not
                    // started here.
                    animator.setDuration(2000L);
                    animator.setRepeatCount(-1);
                    return animator;
                }
        }
    }
}
