/*
 * Holds static helpers only; the private constructor keeps the class from being instantiated.
 */
package app.store;

import app.node.AppUtils;

import java.util.Arrays;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Small shared helpers: String.format over the first n arguments, and a stat with one key.
 */
public final class Analytics {
    private Analytics() {}

    public static String format(Object[] args, int count, String format, String expression) {
        // Only the first count arguments reach format. A count above args.length pads with null:
        // args {"a"} with count 2 passes "a" and null.
        String text = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(text, expression);
        return text;
    }

    public static void track(String key, String value, String event) {
        // For example, track("k", "v", "e") posts event e with the map {k=v}.
        AppUtils.postStats(event, MapsKt.mapOf(new Pair(key, value)));
    }
}
