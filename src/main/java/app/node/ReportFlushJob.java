package app.node;

import app.tracking.AnalyticsReporter;

import kotlin.coroutines.Continuation;
import core.UnitResult;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import util.CoroutineUtils;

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
        ReportFlushJob job = new ReportFlushJob((Continuation) continuation);
        job.invokeSuspend(UnitResult.INSTANCE);
        return UnitResult.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);

        AnalyticsReporter.fetchClock();
        AnalyticsReporter.uploadCachedRecords();

        return UnitResult.INSTANCE;
    }
}
