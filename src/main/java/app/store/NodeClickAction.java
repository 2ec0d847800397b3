/*
 * A Kotlin function object built with a screen kind and its activity. invoke casts the tapped item
 * to ServerNode, routes it by kind, and always returns Unit.
 */
package app.store;

import android.app.Activity;
import android.content.Intent;

import app.node.AppUtils;
import app.node.ServerNode;

import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What a tap on a node does, by screen: 5 the main carousel connects to it, 4 the details
 * carousel and 6 the server list hand it to the main screen to connect. The server list's first
 * row ("Smart Location", no address) asks for a random node instead and closes the list.
 */
public final class NodeClickAction implements Function1<Object, Unit> {
    public final int kind;
    public final Activity activity;

    public NodeClickAction(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object item) {
        ServerNode node = (ServerNode) item;
        switch (kind) {
            // Requires activity to be a MainActivity, or the cast throws.
            case 5:
                ((MainActivity) activity).connectVpn(node);
                break;
            case 6:
                // For example, ip "" sets smart to true, so the intent carries only handas_con and
                // no node.
                boolean smart = node.ip.isEmpty();
                // Written before startActivity, so the static flag already holds this tap's choice
                // when MainActivity starts.
                AppUtils.smartConnect = smart;
                Intent listIntent = new Intent(activity, MainActivity.class).putExtra("handas_con", true);
                if (!smart) {
                    listIntent.putExtra("handas_vpn", node);
                }
                activity.startActivity(listIntent);
                // Finishing drops the server list from the back stack after the hand-off.
                activity.finish();
                break;
            // Kind 4 and every unknown kind open MainActivity with the node but leave the current
            // page open.
            default:
                activity.startActivity(new Intent(activity, MainActivity.class)
                        .putExtra("handas_con", true).putExtra("handas_vpn", node));
        }
        return Unit.INSTANCE;
    }
}
