/*
 * Three static raw ArrayLists shared across the app, with LOCK as their common monitor.
 * clearPool1Nodes and load hold LOCK only for their writes. load parses the payload first, so the
 * lock covers just the clear and the refill.
 */
package cache;

import app.node.AppUtils;
import app.node.ServerNode;

import com.google.gson.Gson;
import com.zennomex.ppub.yuehx.ghdfb.moudip.LocalFireNode;

import java.util.ArrayList;

import remote.RemoteConfigKt;

/**
 * The node lists: pool 1 and pool 2 from the node-pool server, and the list carried by the remote
 * config (configNodes). Writers hold LOCK while they refill a list.
 */
public final class CacheLists {
    public static final String fireNodeKey = "handas_fire_node";

    public static final Object LOCK = new Object();
    public static final ArrayList pool1Nodes = new ArrayList();
    public static final ArrayList pool2Nodes = new ArrayList();
    public static final ArrayList configNodes = new ArrayList();

    private CacheLists() {}

    public static void clearPool1Nodes() {
        synchronized (LOCK) {
            pool1Nodes.clear();
        }
    }

    /**
     * Refills configNodes from the remote config's node list (payload format, a JSON array of
     * LocalFireNode); a missing or unreadable value leaves the list as it was.
     */
    public static void load() {
        try {
            String payload = RemoteConfigKt.getHFireConfig().getString(fireNodeKey);
            // An empty payload returns and leaves configNodes untouched.
            if (payload.isEmpty()) {
                return;
            }
            // Decryption and parsing run outside the lock, and a throw from either skips the
            // refill.
            LocalFireNode[] nodes = new Gson().fromJson(AppUtils.decryptPayload(payload, false), LocalFireNode[].class);
            synchronized (LOCK) {
                // The clear and the refill share one locked block, so the list is replaced as a
                // whole: 3 parsed nodes leave exactly 3 entries.
                configNodes.clear();
                for (LocalFireNode node : nodes) {
                    // The four getters of each LocalFireNode feed the ServerNode constructor in
                    // this order.
                    configNodes.add(new ServerNode(node.getNconuntry(), node.getMim(), node.getNduan(), node.getNip()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
