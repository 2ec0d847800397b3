/*
 * Holds process-wide static state shared across the app: a main-thread coroutine scope, timing
 * values and flags. It also offers helpers to decrypt a wrapped payload, pick the first non-empty
 * cached node list, format elapsed time, and fire off a stats post on the IO dispatcher.
 */
package app.node;

import android.util.Base64;

import app.store.Analytics;

import com.zennomex.ppub.yuehx.ghdfb.GeoLocation;

import java.util.ArrayList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineDispatcher;

import cache.CacheLists;

import kotlinx.coroutines.Dispatchers;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class AppUtils {

    /**
     * Lives for the whole process and is never cancelled here; postStats launches into it.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.MainScope();

    /**
     * 30 minutes in milliseconds; timeLimitMs starts from this value.
     */
    public static final int DEFAULT_TIME_LIMIT_MS = 1800000;

    public static boolean vpnConnected;

    public static GeoLocation location;

    public static boolean geoFetched;

    public static boolean retryEnabled;

    public static int timeLimitMs = DEFAULT_TIME_LIMIT_MS;

    public static boolean smartConnect;

    /**
     * Set once, when the class is first loaded, not when the app starts.
     */
    public static long startTimeMs = System.currentTimeMillis();
    public static boolean firstStart = true;
    public static boolean coolStart = true;

    public static boolean initialized;

    public static String decryptPayload(String input, boolean needUnwrap) {
        try {
            // With needUnwrap set, every double quote is removed first, not just the surrounding
            // ones.
            String text = !needUnwrap ? input : StringsKt.replace(input, "\"", "", false);
            int start = 5;
            // Drops 5 leading and 9 trailing characters. A 20-character text keeps indices 5 to
            // 10, which is 6 characters. Any text shorter than 14 characters makes substring
            // throw.
            int end = text.length() - 9;
            String encrypted = text.substring(start, end);
            byte[] decoded = Base64.decode(encrypted, Base64.DEFAULT);

            String key = "YOUR_AES_KEY_16B";
            // The UTF-8 byte length of the key must be 16, 24 or 32 for AES, or init throws.
            byte[] keyBytes = key.getBytes(Charsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, Charsets.UTF_8);
        } catch (Throwable t) {
            // Base64, padding and key errors all propagate as they are, undeclared; declaring the
            // return type lets this be written as a throw.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the live cache list itself, not a copy, so callers that modify it change the cache.
     * A new empty list is returned only when all three pools are empty.
     */
    public static ArrayList pickCachedList() {
        ArrayList selected = new ArrayList<>();
        ArrayList levelOne = CacheLists.pool1Nodes;
        if (!levelOne.isEmpty()) {
            return levelOne;
        }

        ArrayList levelTwo = CacheLists.pool2Nodes;
        if (!levelTwo.isEmpty()) {
            return levelTwo;
        }

        ArrayList levelThree = CacheLists.configNodes;
        if (!levelThree.isEmpty()) {
            return levelThree;
        }

        return selected;
    }

    public static String formatDuration(long millis) {
        if (millis < 0L) {
            return "00:00:00";
        }
        Object[] args = new Object[3];
        long seconds = millis / 1000 % 60;
        long minutes = millis / 60000 % 60;
        // Hours are not wrapped. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds,
        // formatted with a two-digit zero-padded pattern, while 100 hours stays 100.
        long hours = millis / 3600000;
        args[0] = hours;
        args[1] = minutes;
        args[2] = seconds;
        return Analytics.format(args, 3, "%02d:%02d:%02d", "format(format, *args)");
    }

    public static void postStats(String dpKey, Map extra) {
        // Only checks that the built message is non-null; nothing is printed.
        Intrinsics.checkNotNullParameter("stKey:" + dpKey + "  stMap:" + extra, "msg");
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        DpPostJob job = new DpPostJob(dpKey, extra, null);
        // Fire-and-forget: this returns at once and the post runs on an IO thread. A null extra is
        // allowed.
        BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT, job);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
