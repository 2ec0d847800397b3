/*
 * Wraps one item_node_main row binding, so NodeAdapter can set the node name and the click
 * listener on the row.
 */
package app.node;

import databinding.ItemNodeMainBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class NodeMainHolder extends RecyclerView.ViewHolder {



    public final ItemNodeMainBinding binding;

    /**
     * The row view is the binding's root.
     */
    public NodeMainHolder(ItemNodeMainBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
