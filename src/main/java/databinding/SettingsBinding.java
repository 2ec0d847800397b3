/*
 * Holds the settings page's back button and its three rows.
 */
package databinding;

import android.widget.*;

/**
 * Views of activity_set; the rows are passed in layout order (policy, rate, share).
 */
public final class SettingsBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final LinearLayout privacyItem;
    public final LinearLayout rateItem;
    public final LinearLayout shareItem;

    /**
     * The three rows are all LinearLayouts, so a swapped argument compiles but binds the wrong
     * row.
     */
    public SettingsBinding(RelativeLayout root, ImageView backButton, LinearLayout privacyItem, LinearLayout rateItem, LinearLayout shareItem) {
        this.root = root;
        this.backButton = backButton;
        this.privacyItem = privacyItem;
        this.rateItem = rateItem;
        this.shareItem = shareItem;
    }
}
