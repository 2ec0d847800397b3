package core;

import kotlin.Unit;

/**
 * The Kotlin Unit value that the decompiled coroutines return.
 */
public final class UnitResult {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitResult() {}
}
