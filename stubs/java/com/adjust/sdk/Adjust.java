// Stand-in for the Adjust SDK v4 (not served by the registry here): keeps what it is given in public
// static fields the tests can read, sends nothing.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Adjust {
    /** The last config given to onCreate. */
    public static volatile AdjustConfig config;
    /** True after onResume, false after onPause. */
    public static volatile boolean resumed;
    public static final Map<String, String> sessionCallbackParameters =
            Collections.synchronizedMap(new LinkedHashMap<>());
    public static final List<AdjustAdRevenue> adRevenues = Collections.synchronizedList(new ArrayList<>());

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }
}
