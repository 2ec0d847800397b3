/*
 * Holds one carousel card's views: the root, the button, the inner node layout and the name.
 */
package databinding;

import android.widget.*;

/**
 * Views of item_node_main (one carousel card).
 */
public final class ItemNodeMainBinding {
    public final LinearLayout root;
    public final TextView itemBtn;
    public final LinearLayout itemMainNode;
    public final TextView itemName;

    /**
     * itemBtn and itemName are both TextViews, so swapping them still compiles.
     */
    public ItemNodeMainBinding(LinearLayout root, TextView itemBtn, LinearLayout itemMainNode, TextView itemName) {
        this.root = root;
        this.itemBtn = itemBtn;
        this.itemMainNode = itemMainNode;
        this.itemName = itemName;
    }
}
