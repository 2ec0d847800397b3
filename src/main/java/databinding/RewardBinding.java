/*
 * Holds the reward page's views; the loading group, the action buttons and the time text are
 * passed in field order and stored as given.
 */
package databinding;

import android.widget.*;

/**
 * Views of activity_reward that the reward page uses.
 */
public final class RewardBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final ImageView loadingAn;
    public final TextView progressText;
    public final LinearLayout loadingView;
    public final LinearLayout closeButton;
    public final LinearLayout addTimeButton;
    public final TextView timeText;
    public final LinearLayout watchButton;

    /**
     * Takes nine arguments, four of them LinearLayouts; swapping two of those compiles but binds
     * the wrong view.
     */
    public RewardBinding(RelativeLayout root, ImageView backButton, ImageView loadingAn, TextView progressText, LinearLayout loadingView, LinearLayout closeButton, LinearLayout addTimeButton, TextView timeText, LinearLayout watchButton) {
        this.root = root;
        this.backButton = backButton;
        this.loadingAn = loadingAn;
        this.progressText = progressText;
        this.loadingView = loadingView;
        this.closeButton = closeButton;
        this.addTimeButton = addTimeButton;
        this.timeText = timeText;
        this.watchButton = watchButton;
    }
}
