/*
 * Coroutine body that loads CacheLists and then calls AnalyticsReporter.fetchClock, in that order,
 * before completing with Unit. invoke builds a fresh instance through create and runs
 * invokeSuspend on it at once. The body has no suspension point.
 */
package app.reward;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import cache.CacheLists;
import app.tracking.AnalyticsReporter;
import kotlin.ResultKt;

/**
 * Loads the cached lists and fetches the analytics clock.
 */
public final class InitTasksCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public InitTasksCoroutine(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value argument is ignored; the new instance keeps only the completion continuation.
        return new InitTasksCoroutine(completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope scope = (CoroutineScope) p1;
        Continuation cont = (Continuation)p2;
        return ((InitTasksCoroutine)this.create(scope, cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure carried by the resumed result before either task runs.
        ResultKt.throwOnFailure(result);
        CacheLists.load();
        AnalyticsReporter.fetchClock();
        return Unit.INSTANCE;
    }
}
