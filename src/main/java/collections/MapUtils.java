package collections;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Builds the stat maps from Kotlin pairs, in the order given, through kotlin.collections.
 */
public final class MapUtils {
    private MapUtils() {}

    public static Map mapOf(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static Map paramsToMap(Pair[] pairs) {
        return MapsKt.mapOf(pairs);
    }
}
