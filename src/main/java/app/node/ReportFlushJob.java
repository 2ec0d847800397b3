/*
 * Runs as a coroutine body. It first calls fetchClock and then uploadCachedRecords on
 * AnalyticsReporter, both synchronously on the thread that runs it. Neither step suspends, and any
 * exception they throw leaves the body.
 */
package app.node;

import app.tracking.AnalyticsReporter;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class ReportFlushJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public ReportFlushJob(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ReportFlushJob(completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds the job directly instead of through create. The scope argument is ignored, just
        // as create discards its value.
        ReportFlushJob job = new ReportFlushJob((Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        // fetchClock finishes before cached records are uploaded, because the two calls run in
        // sequence.
        AnalyticsReporter.fetchClock();
        AnalyticsReporter.uploadCachedRecords();

        return Unit.INSTANCE;
    }
}
