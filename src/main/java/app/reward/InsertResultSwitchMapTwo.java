package app.reward;

import ad.cache.AdEventType;

/**
 * Maps AdEventType ordinals to switch case labels.
 */
public abstract class InsertResultSwitchMapTwo {
    /**
     * Indexed by AdEventType ordinal; INSERT_DISMISS maps to 1, every other constant to 0.
     */
    public static final int[] $SwitchMap$ad$cache$AdEventType;

    static {
        int[] map = new int[AdEventType.values().length];
        // If the constant is absent at runtime, the map stays all zero and class initialisation
        // still succeeds.
        try {
            map[AdEventType.INSERT_DISMISS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ad$cache$AdEventType = map;
    }
}
