// Stand-in for the Adjust SDK v4 (not served by the registry here): an attribution's data.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerName;
    public String network;
}
