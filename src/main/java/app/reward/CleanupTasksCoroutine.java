/*
 * Coroutine body that calls AnalyticsReporter.uploadCachedRecords once and then completes with
 * Unit. invoke builds a fresh instance through create and runs invokeSuspend on it straight away.
 * The body has no suspension point, so a single call does all the work.
 */
package app.reward;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import app.tracking.AnalyticsReporter;
import kotlin.ResultKt;

/**
 * Uploads the cached analytics records.
 */
public final class CleanupTasksCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public CleanupTasksCoroutine(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CleanupTasksCoroutine(completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope scope = (CoroutineScope) p1;
        Continuation cont = (Continuation)p2;
        return ((CleanupTasksCoroutine)this.create(scope, cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the resumed result carries one, so the upload never runs after a
        // failed resume.
        ResultKt.throwOnFailure(result);
        AnalyticsReporter.uploadCachedRecords();
        return Unit.INSTANCE;
    }
}
