/*
 * Holds the main screen's views as fields, each stored as passed, so callers read them without
 * further lookups.
 */
package databinding;

import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of activity_main that the main screen uses.
 */
public final class ActivityMainBinding {
    public final RelativeLayout root;
    public final TextView serverAddressText;
    public final ImageView connectButton;
    /**
     * The progress ring and its center are separate ImageViews, so each can change on its own.
     */
    public final ImageView progressRingImage;
    public final ImageView progressCenterImage;
    public final TextView progressText;
    public final TextView progressLabel;
    public final LinearLayout moreButton;
    public final RecyclerView nodeList;
    public final LinearLayout progressLayout;
    public final LinearLayout leftActionButton;
    public final ImageView rightActionButton;
    public final TextView timerText;
    public final TextView menuButton;

    /**
     * Takes fourteen arguments in field order. Several adjacent arguments share a type, such as
     * the two progress ImageViews and the TextViews, so a swap compiles but binds the wrong view.
     */
    public ActivityMainBinding(RelativeLayout root, TextView serverAddressText, ImageView connectButton, ImageView progressRingImage, ImageView progressCenterImage, TextView progressText, TextView progressLabel, LinearLayout moreButton, RecyclerView nodeList, LinearLayout progressLayout, LinearLayout leftActionButton, ImageView rightActionButton, TextView timerText, TextView menuButton) {
        this.root = root;
        this.serverAddressText = serverAddressText;
        this.connectButton = connectButton;
        this.progressRingImage = progressRingImage;
        this.progressCenterImage = progressCenterImage;
        this.progressText = progressText;
        this.progressLabel = progressLabel;
        this.moreButton = moreButton;
        this.nodeList = nodeList;
        this.progressLayout = progressLayout;
        this.leftActionButton = leftActionButton;
        this.rightActionButton = rightActionButton;
        this.timerText = timerText;
        this.menuButton = menuButton;
    }
}
