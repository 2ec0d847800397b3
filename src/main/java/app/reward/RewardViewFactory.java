/*
 * Supplies the reward screen's lazily created values and callbacks; the action number chosen at
 * construction decides what invoke returns. Action 0 is a callback that reports a connect click
 * and opens MainActivity with "handas_con" set to true. Action 1 builds the not-connected dialog
 * around an action-0 factory, and action 2 inflates the layout into a RewardBinding. Any other
 * action builds the loading spinner's rotation animator. That last case reads the activity's
 * binding, so the layout must already be bound before it runs.
 */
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

public final class RewardViewFactory extends Lambda implements Function0 {
    // Selects which of the reward screen's lazy values or callbacks this instance produces.
    public final int action;
    public final RewardActivity activity;

    public RewardViewFactory(RewardActivity rewardActivity, int action) {
        super(0);
        this.action = action;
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
                    intent.putExtra("handas_con", true);
                    rewardActivity.startActivity(intent);
                    // Callbacks of type Function0 must return a value, so the side-effect-only
                    // case returns Unit.
                    return Unit.INSTANCE;
                }
            case 1:
                // The dialog's callback is a new action-0 factory, so when the dialog runs it, the
                // click is reported and MainActivity opens.
                return new NotConnectedDialog(rewardActivity, new RewardViewFactory(rewardActivity, 0));
            case 2:
                {
                    LayoutInflater inflater = rewardActivity.getLayoutInflater();
                    // Inflating with a null parent and attach set to false returns the layout's
                    // own root, which the binding later casts to RelativeLayout.
                    View root = inflater.inflate(R.layout.activity_reward, null, false);
                    // missingId always holds the id currently being looked up. When any lookup returns
                    // null, the exception below names that id, so each step must set it before its
                    // lookup.
                    int missingId = R.id.back;
                    // Each lookup sits inside the previous one's null check, so the first absent
                    // view ends the chain with missingId still naming it.
                    ImageView back = (ImageView) ViewBindings.findChildViewById(root, R.id.back);
                    if (back != null) {
                        missingId = R.id.loading_an;
                        ImageView loadingAn = (ImageView) ViewBindings.findChildViewById(root, R.id.loading_an);
                        if (loadingAn != null) {
                            missingId = R.id.loading_cen;
                            ImageView loadingCen = (ImageView) ViewBindings.findChildViewById(root, R.id.loading_cen);
                            if (loadingCen != null) {
                                missingId = R.id.loading_num;
                                TextView loadingNum = (TextView) ViewBindings.findChildViewById(root, R.id.loading_num);
                                if (loadingNum != null) {
                                    missingId = R.id.loading_text;
                                    TextView loadingText = (TextView) ViewBindings.findChildViewById(root, R.id.loading_text);
                                    if (loadingText != null) {
                                        missingId = R.id.main_loading_layout;
                                        LinearLayout mainLoadingLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.main_loading_layout);
                                        if (mainLoadingLayout != null) {
                                            missingId = R.id.rate_bg;
                                            LinearLayout rateBg = (LinearLayout) ViewBindings.findChildViewById(root, R.id.rate_bg);
                                            if (rateBg != null) {
                                                missingId = R.id.re_title;
                                                TextView reTitle = (TextView) ViewBindings.findChildViewById(root, R.id.re_title);
                                                if (reTitle != null) {
                                                    missingId = R.id.reward_add_again;
                                                    LinearLayout rewardAddAgain = (LinearLayout) ViewBindings.findChildViewById(root, R.id.reward_add_again);
                                                    if (rewardAddAgain != null) {
                                                        missingId = R.id.reward_bg;
                                                        RelativeLayout rewardBg = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.reward_bg);
                                                        if (rewardBg != null) {
                                                            missingId = R.id.reward_icon;
                                                            ImageView rewardIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.reward_icon);
                                                            if (rewardIcon != null) {
                                                                missingId = R.id.reward_text;
                                                                TextView rewardText = (TextView) ViewBindings.findChildViewById(root, R.id.reward_text);
                                                                if (rewardText != null) {
                                                                    missingId = R.id.reward_time;
                                                                    TextView rewardTime = (TextView) ViewBindings.findChildViewById(root, R.id.reward_time);
                                                                    if (rewardTime != null) {
                                                                        missingId = R.id.shor_bg;
                                                                        LinearLayout shorBg = (LinearLayout) ViewBindings.findChildViewById(root, R.id.shor_bg);
                                                                        if (shorBg != null) {
                                                                            // loading_cen, loading_text, re_title, reward_bg,
                                                                            // reward_icon and reward_text must exist for this
                                                                            // line to be reached, but only the remaining views
                                                                            // are handed to RewardBinding.
                                                                            return new RewardBinding((RelativeLayout) root, back, loadingAn, loadingNum, mainLoadingLayout, rateBg, rewardAddAgain, rewardTime, shorBg);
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
                    // getResourceName returns the full name of the id, ending for example in
                    // "id/back" when the back view is absent, so the message names the exact view
                    // the layout lacks.
                    String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
                    throw new NullPointerException(message);
                }
            default:
                {
                    // Rotates the loading_an image from 0 to 360 degrees; the binding it reads
                    // comes from the activity, not from the action-2 case in this call.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rewardActivity.getBinding().loadingAn, "rotation", new float[]{0.0F, 360.0F});
                    // One full turn takes 2000 ms and repeats without end; this case only builds
                    // the animator, so the caller has to start it and later stop it.
                    animator.setDuration(2000L);
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    return animator;
                }
        }
    }
}
