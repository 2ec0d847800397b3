package app.node;

import android.widget.LinearLayout;

import bindings.ItemNodeListBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class NodeListHolder extends RecyclerView.ViewHolder {


    public final ItemNodeListBinding binding;

    /**
     * The binding root must be a LinearLayout, or the cast throws.
     */
    public NodeListHolder(ItemNodeListBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
