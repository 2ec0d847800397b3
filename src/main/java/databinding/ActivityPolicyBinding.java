/*
 * Keeps the policy page's root and the back button that ViewClickListener kind 6 uses to close the
 * page.
 */
package databinding;

import android.widget.*;

/**
 * Views of activity_policy.
 */
public final class ActivityPolicyBinding {
    public final RelativeLayout root;
    public final ImageView backButton;

    public ActivityPolicyBinding(RelativeLayout root, ImageView backButton) {
        this.root = root;
        this.backButton = backButton;
    }
}
