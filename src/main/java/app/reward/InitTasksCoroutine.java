package app.reward;

import continuation.Continuation;
import intrinsics.CoroutineSuspend;
import suspend.SuspendLambda;
import function.Function2;
import scope.CoroutineScope;
import core.UnitResult;
import lists.CacheLists;
import app.tracking.AnalyticsReporter;
import util.CoroutineUtils;

/**
 * Loads the cached lists and fetches the analytics clock.
 */
public final class InitTasksCoroutine extends SuspendLambda implements Function2 {
    /**
     * Arity 2: the lambda takes a CoroutineScope and a continuation.
     */
    public InitTasksCoroutine(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation)(new InitTasksCoroutine(completion));
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope scope = (CoroutineScope) p1;
        Continuation cont = (Continuation)p2;
        return ((InitTasksCoroutine)this.create(scope, cont)).invokeSuspend(UnitResult.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend suspend = CoroutineSuspend.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(result);
        CacheLists.load();
        // The body has no suspension point and always returns Unit. Cached lists are loaded before
        // the clock fetch.
        AnalyticsReporter.fetchClock();
        return UnitResult.INSTANCE;
    }
}
