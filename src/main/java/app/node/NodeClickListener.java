/*
 * Connects NodeAdapter rows to the adapter's callback. onBindViewHolder creates one listener per
 * bind, holding that row's ObjectRef. On a click, the listener reads the adapter's onItemClick and
 * invokes it with the stored node.
 */
package app.node;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for one bound row. It hands the row's item, nodeData.element, to the adapter's
 * onItemClick callback.
 */
public final class NodeClickListener implements View.OnClickListener {
    public final int type;
    /**
     * This must be a NodeAdapter, because onClick casts it on every click.
     */
    public final RecyclerView.Adapter adapter;
    public final Ref.ObjectRef nodeData;

    public NodeClickListener(RecyclerView.Adapter adapter, Ref.ObjectRef nodeData, int type) {
        this.type = type;
        this.adapter = adapter;
        this.nodeData = nodeData;
    }
    @Override
    public final void onClick(View view) {
        // Both branches forward in the same way; type only records which adapter mode created the
        // listener.
        switch (type) {
            case 0:
                final NodeAdapter nodeAdapter = (NodeAdapter) adapter;
                final Ref.ObjectRef nodeData = this.nodeData;
                // These checks throw if the adapter or the ref is null, before any callback runs.
                Intrinsics.checkNotNullParameter(nodeAdapter, "this$0");
                Intrinsics.checkNotNullParameter(nodeData, "$nodeData");
                Function1 nodeClickCallback = nodeAdapter.onItemClick;
                // The element is read at click time, and holds the node stored when this
                // listener's bind ran.
                Object obj = nodeData.element;
                // The callback's return value is discarded.
                nodeClickCallback.invoke(obj);
                break;
            default:
                final NodeAdapter nodeAdapter1 = (NodeAdapter) adapter;
                final Ref.ObjectRef nodeData1 = this.nodeData;
                Intrinsics.checkNotNullParameter(nodeAdapter1, "this$0");
                Intrinsics.checkNotNullParameter(nodeData1, "$nodeData");
                Function1 onItemClick = nodeAdapter1.onItemClick;
                Object object = nodeData1.element;
                onItemClick.invoke(object);
                break;
        }

    }

}
