/*
 * Shows a list of ServerNode items in a RecyclerView, in one of two layouts fixed by viewType. A
 * value of 0 gives a finite list of item_node_list rows, and any other value gives item_node_main
 * rows that repeat the items endlessly. onCreateViewHolder inflates a row and checks its child
 * views. onBindViewHolder writes the node name and attaches a NodeClickListener holding that node,
 * which passes the node to onItemClick on click. The items list is kept by reference, not copied.
 */
package app.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.ppub.yuehx.ghdfb.R;

import java.util.ArrayList;
import java.util.List;

import app.store.NodeClickAction;

import kotlin.jvm.functions.Function1;

import databinding.ItemNodeMainBinding;

import databinding.ItemNodeListBinding;

import androidx.viewbinding.ViewBindings;
import kotlin.jvm.internal.Ref;

import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class NodeAdapter extends RecyclerView.Adapter {

    /**
     * A value of 0 selects the finite list layout; every other value selects the repeating main
     * layout. All three adapter methods switch on this field.
     */
    public final int viewType;
    public final Context context;
    public final List items;
    public final Function1 onItemClick;

    /**
     * Both branches store the same values, so viewType matters only in the later methods.
     * Assigning clickAction to the Function1 field requires NodeClickAction to be a Function1.
     */
    public NodeAdapter(Context context, List arrayList, NodeClickAction clickAction,int viewType) {
        this.viewType = viewType;
        switch (viewType) {
            case 1:
                Intrinsics.checkNotNullParameter(context,"mContext");
                this.context = context;
                items = arrayList;
                onItemClick = clickAction;
                break;
            default:
                Intrinsics.checkNotNullParameter(context, "mContext");
                this.context = context;
                items = arrayList;
                onItemClick = clickAction;
                break;
        }

    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int itemType) {
        switch (viewType) {
            case 0:
                Intrinsics.checkNotNullParameter(recyclerView, "parent");
                // The row is inflated without a parent, so its root layout attributes are not
                // resolved against the RecyclerView.
                View view = LayoutInflater.from(context).inflate(R.layout.item_node_list, null, false);
                // id follows the child being looked up, so the exception below names the first
                // view that is missing.
                int id = R.id.item_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.item_icon);
                if (imageView != null) {
                    id = R.id.item_layout;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.item_layout);
                    if (linearLayout != null) {
                        id = R.id.item_text;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.item_text);
                        if (textView != null) {
                            // The cast requires the root of item_node_list to be a LinearLayout.
                            ItemNodeListBinding binding = new ItemNodeListBinding((LinearLayout) view, imageView, linearLayout, textView);
                            return new NodeListHolder(binding);
                        }
                    }
                }
                // This is reached only when one of the three children is absent from the inflated
                // layout.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            default:
                Intrinsics.checkNotNullParameter(recyclerView, "parent");
                View mainView = LayoutInflater.from(context).inflate(R.layout.item_node_main, null, false);
                int mainId = R.id.item_btn;
                TextView itemBtn = (TextView) ViewBindings.findChildViewById(mainView, R.id.item_btn);
                if (itemBtn != null) {
                    mainId = R.id.item_main_node;
                    LinearLayout itemMainNode = (LinearLayout) ViewBindings.findChildViewById(mainView, R.id.item_main_node);
                    if (itemMainNode != null) {
                        mainId = R.id.item_name;
                        TextView itemName = (TextView) ViewBindings.findChildViewById(mainView, R.id.item_name);
                        if (itemName != null) {
                            ItemNodeMainBinding mainBinding = new ItemNodeMainBinding((LinearLayout) mainView, itemBtn, itemMainNode, itemName);
                            return new NodeMainHolder(mainBinding);
                        }
                    }
                }
                // This is reached only when item_btn, item_main_node or item_name is absent.
                throw new NullPointerException("Missing required view with ID: ".concat(mainView.getResources().getResourceName(mainId)));
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (viewType) {
            case 0:
                // The cast matches onCreateViewHolder because both methods switch on the same
                // viewType field.
                NodeListHolder listHolder = (NodeListHolder) viewHolder;
                // Each bind gets its own ObjectRef, so the listener keeps this row's node even after the
                // holder is reused.
                Ref.ObjectRef nodeData = new Ref.ObjectRef();
                nodeData.element = items.get(i);
                ServerNode node = (ServerNode) nodeData.element;
                listHolder.binding.itemText.setText(node.name);
                // The listener type 0 marks a list-mode row; the click forwarding itself is the
                // same for either type.
                listHolder.binding.itemLayout.setOnClickListener(new NodeClickListener(this, nodeData, 0));
                return;
            default:
                // the main list repeats its items endlessly
                NodeMainHolder mainHolder = (NodeMainHolder) viewHolder;
                Ref.ObjectRef mainNodeData = new Ref.ObjectRef();
                // With 3 items, position 7 shows item 7 % 3 = 1. An empty list has no positions.
                mainNodeData.element = items.get(i % items.size());
                ServerNode mainNode = (ServerNode) mainNodeData.element;
                mainHolder.binding.itemName.setText(mainNode.name);
                // The ObjectRef holds the wrapped item, so a click reports the real list element,
                // not the position.
                mainHolder.binding.itemMainNode.setOnClickListener(new NodeClickListener(this, mainNodeData, 1));
                return;
        }

    }
    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
                return items.size();
            default:
                // Integer.MAX_VALUE makes the main list practically endless. Returning 0 for an
                // empty list means onBindViewHolder is never called, which avoids the division by
                // zero in i % items.size().
                return items.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

    }
}
