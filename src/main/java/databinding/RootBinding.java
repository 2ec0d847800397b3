/*
 * Holds the root activity's layout and its ProgressBar.
 */
package databinding;

import android.widget.*;

/**
 * Views of activity_root.
 */
public final class RootBinding {
    public final LinearLayout root;
    public final ProgressBar progressBar;

    public RootBinding(LinearLayout root, ProgressBar progressBar) {
        this.root = root;
        this.progressBar = progressBar;
    }
}
