package app.node;

import android.widget.LinearLayout;

import layouts.ItemNodeMainBinding;

import r1.b1_2;

public final class NodeMainHolder extends b1_2 {


    public final ItemNodeMainBinding binding;

    /**
     * The binding root must be a LinearLayout, or the cast throws.
     */
    public NodeMainHolder(ItemNodeMainBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
