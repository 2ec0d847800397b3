/*
 * Wraps one item_node_list row binding, so NodeAdapter can set the row text and the click listener
 * on its layout.
 */
package app.node;

import databinding.ItemNodeListBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class NodeListHolder extends RecyclerView.ViewHolder {


    public final ItemNodeListBinding binding;

    /**
     * The row view is the binding's root.
     */
    public NodeListHolder(ItemNodeListBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
