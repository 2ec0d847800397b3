package util;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Creates and ends the app's shared coroutine scopes. A new scope runs on the main dispatcher
 * with a supervisor job; callers pick another dispatcher per launch.
 */
public final class ServiceLocator {
    private ServiceLocator() {}

    public static CoroutineScope getLogger() {
        return CoroutineScopeKt.MainScope();
    }

    public static CoroutineScope provideDeferred() {
        return CoroutineScopeKt.MainScope();
    }

    public static CoroutineScope createDeferred() {
        return CoroutineScopeKt.MainScope();
    }

    public static void ensureActive(CoroutineScope scope) {
        CoroutineScopeKt.ensureActive(scope);
    }

    public static void cancel(CoroutineScope scope) {
        CoroutineScopeKt.cancel(scope, null);
    }

    public static void cancelScope(CoroutineScope scope) {
        CoroutineScopeKt.cancel(scope, null);
    }
}
