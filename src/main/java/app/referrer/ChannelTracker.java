/*
 * Keeps one process-wide flag that onReferrer rewrites and isUnblocked reads.
 */
package app.referrer;

/**
 * Install channel from the install referrer. An organic install (no campaign in the referrer) is
 * "unblocked": only the main ad switch then turns a scene on.
 */
public final class ChannelTracker {
    /**
     * Starts true, so an install whose referrer never arrives counts as organic.
     */
    private static volatile boolean unblocked = true;

    private ChannelTracker() {}

    public static boolean isUnblocked() {
        return unblocked;
    }

    public static void onReferrer(String referrer) {
        // For example, "utm_medium=organic" stays true, "gclid=x" gives false, and null gives
        // true.
        unblocked = referrer == null || !(referrer.contains("utm_medium") || referrer.contains("gclid"))
                || referrer.contains("utm_medium=organic");
    }
}
