/*
 * reportAdRevenue reads every field of this value object.
 */
package app.tracking;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;

/**
 * One paid event of a shown ad: its value, the response it came with, the ad type label, the ad
 * unit id, the scene, and the node names recorded for it (at load time and now).
 */
public final class RevenueEvent {
    /**
     * Supplies the amount in micros and its currency code.
     */
    public final AdValue adValue;
    /**
     * May be null; the network name is then sent empty.
     */
    public final ResponseInfo responseInfo;
    public final String adType;
    public final String adId;
    /**
     * Sent to Adjust as the placement and to the stat as miss.
     */
    public final String scene;
    /**
     * Sent as load_node, and currentNode is sent as node.
     */
    public final String loadNode;
    public final String currentNode;

    public RevenueEvent(AdValue adValue, ResponseInfo responseInfo, String adType, String adId, String scene,
                        String loadNode, String currentNode) {
        this.adValue = adValue;
        this.responseInfo = responseInfo;
        this.adType = adType;
        this.adId = adId;
        this.scene = scene;
        this.loadNode = loadNode;
        this.currentNode = currentNode;
    }
}
