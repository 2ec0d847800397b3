package app.reward;

import continuation.Continuation;
import intrinsics.CoroutineSuspend;
import suspend.SuspendLambda;
import function.Function2;
import scope.CoroutineScope;
import core.UnitResult;
import app.tracking.AnalyticsReporter;
import util.CoroutineUtils;

/**
 * Uploads the cached analytics records.
 */
public final class CleanupTasksCoroutine extends SuspendLambda implements Function2 {
    /**
     * Arity 2: the lambda takes a CoroutineScope and a continuation.
     */
    public CleanupTasksCoroutine(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation)(new CleanupTasksCoroutine(completion));
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope scope = (CoroutineScope) p1;
        Continuation cont = (Continuation)p2;
        return ((CleanupTasksCoroutine)this.create(scope, cont)).invokeSuspend(UnitResult.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSuspend suspend = CoroutineSuspend.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(result);
        // Runs the upload in a single call with no suspension point and always returns Unit.
        AnalyticsReporter.uploadCachedRecords();
        return UnitResult.INSTANCE;
    }
}
