/*
 * Holds a single static coroutine scope, created by MainScope, shared app-wide.
 */
package app.node;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineScopeKt;

public abstract class AppScope {
    public static final CoroutineScope scope
 = CoroutineScopeKt.MainScope();
}
