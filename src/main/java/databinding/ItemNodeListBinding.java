/*
 * Holds one server-list row's views so that each is looked up only once.
 */
package databinding;

import android.widget.*;

/**
 * Views of item_node_list (one server-list row).
 */
public final class ItemNodeListBinding {
    public final LinearLayout root;
    public final ImageView itemIcon;
    public final LinearLayout itemLayout;
    public final TextView itemText;

    /**
     * Two LinearLayouts are passed: root first and itemLayout third.
     */
    public ItemNodeListBinding(LinearLayout root, ImageView itemIcon, LinearLayout itemLayout, TextView itemText) {
        this.root = root;
        this.itemIcon = itemIcon;
        this.itemLayout = itemLayout;
        this.itemText = itemText;
    }
}
