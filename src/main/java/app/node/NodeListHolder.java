package app.node;

import android.widget.LinearLayout;

import bindings.ItemNodeListBinding;

import r1.b1_2;

public final class NodeListHolder extends b1_2 {

    public final ItemNodeListBinding binding;

    /**
     * The binding root must be a LinearLayout, or the cast throws.
     */
    public NodeListHolder(ItemNodeListBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
