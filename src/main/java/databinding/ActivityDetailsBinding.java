/*
 * Holds direct references to the details page's views, so each is looked up only once. The
 * constructor stores each argument in its field, in order, without checks.
 */
package databinding;

import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of activity_details that the details page uses.
 */
public final class ActivityDetailsBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final RecyclerView nodeList;
    public final RelativeLayout extraButton;
    public final TextView cityText;
    public final TextView nodeButton;
    public final TextView countryText;
    public final TextView profileText;
    /**
     * The connected button is a LinearLayout and its disconnected counterpart is a RelativeLayout,
     * so changing either view's class in the layout means changing its field type too.
     */
    public final LinearLayout connectedActionButton;
    public final RelativeLayout disconnectedActionButton;
    public final LinearLayout connectedExtraButton;
    public final TextView statusText;
    public final ImageView statusImage;
    public final TextView durationText;
    public final TextView durationLabel;
    public final TextView titleText;

    /**
     * Takes sixteen arguments in declaration order. Swapping two of the same type, such as two
     * TextViews, compiles but binds the wrong view.
     */
    public ActivityDetailsBinding(RelativeLayout root, ImageView backButton, RecyclerView nodeList, RelativeLayout extraButton, TextView cityText, TextView nodeButton, TextView countryText, TextView profileText, LinearLayout connectedActionButton, RelativeLayout disconnectedActionButton, LinearLayout connectedExtraButton, TextView statusText, ImageView statusImage, TextView durationText, TextView durationLabel, TextView titleText) {
        this.root = root;
        this.backButton = backButton;
        this.nodeList = nodeList;
        this.extraButton = extraButton;
        this.cityText = cityText;
        this.nodeButton = nodeButton;
        this.countryText = countryText;
        this.profileText = profileText;
        this.connectedActionButton = connectedActionButton;
        this.disconnectedActionButton = disconnectedActionButton;
        this.connectedExtraButton = connectedExtraButton;
        this.statusText = statusText;
        this.statusImage = statusImage;
        this.durationText = durationText;
        this.durationLabel = durationLabel;
        this.titleText = titleText;
    }
}
