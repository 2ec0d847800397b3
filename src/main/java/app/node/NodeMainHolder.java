package app.node;

import android.widget.LinearLayout;

import layouts.ItemNodeMainBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class NodeMainHolder extends RecyclerView.ViewHolder {



    public final ItemNodeMainBinding binding;

    /**
     * The binding root must be a LinearLayout, or the cast throws.
     */
    public NodeMainHolder(ItemNodeMainBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
