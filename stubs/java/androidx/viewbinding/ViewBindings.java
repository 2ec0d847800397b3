// Stand-in for androidx.viewbinding (not served by the registry here): finds a view by id among the root's children.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * findChildViewById returns View here; androidx's generic version needs no cast.
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first view with this id under a direct child of rootView, or null. */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
