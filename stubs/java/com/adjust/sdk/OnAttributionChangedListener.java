// Stand-in for the Adjust SDK v4 (not served by the registry here): told when the attribution changes (never, here).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
