package app.node;

import android.view.View;

import na.o_2;

import r1.f0_2;

import callback.NodeClickCallback;

import common.KotlinChecks;

/**
 * Click handler for one bound row. It hands the row's item, nodeData.a, to the adapter's
 * onItemClick callback.
 */
public final class NodeClickListener implements View.OnClickListener {
    public final int type;
    public final f0_2 adapter;
    public final o_2 nodeData;

    public NodeClickListener(f0_2 adapter, o_2 nodeData, int type) {
        this.type = type;
        this.adapter = adapter;
        this.nodeData = nodeData;
    }
    @Override
    public final void onClick(View view) {
        // Both branches do the same thing. The type only records which list bound the row: 0 for
        // the plain list, 1 for the repeating main list.
        switch (type) {
            case 0:
                // The adapter must be a NodeAdapter, or this cast throws ClassCastException.
                final NodeAdapter nodeAdapter = (NodeAdapter) adapter;
                final o_2 nodeData = this.nodeData;
                KotlinChecks.checkNotNullParameter(nodeAdapter, "this$0");
                KotlinChecks.checkNotNullParameter(nodeData, "$nodeData");
                NodeClickCallback nodeClickCallback = nodeAdapter.onItemClick;
                Object obj = nodeData.a;
                nodeClickCallback.invoke(obj);
                break;
            default:
                final NodeAdapter nodeAdapter1 = (NodeAdapter) adapter;
                final o_2 nodeData1 = this.nodeData;
                KotlinChecks.checkNotNullParameter(nodeAdapter1, "this$0");
                KotlinChecks.checkNotNullParameter(nodeData1, "$nodeData");
                NodeClickCallback onItemClick = nodeAdapter1.onItemClick;
                Object object = nodeData1.a;
                onItemClick.invoke(object);
                break;
        }

    }

}
