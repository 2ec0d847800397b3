/*
 * Runs as a coroutine body that posts a session report. It combines the common analytics
 * parameters with the Nature singleton under "nature", then serializes the result with Gson. It
 * posts the JSON and, if that throws, stores it in the cache DAO under sessionTag for a later
 * retry. create keeps the launching scope in the scope field. At the end, invokeSuspend checks
 * that this scope is still active.
 */
package app.node;

import app.tracking.AnalyticsReporter;
import app.tracking.RetryEntry;

import model.Nature;

import com.google.gson.Gson;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScopeKt;

public final class SessionPostJob extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holds the value passed to create; invokeSuspend requires it to be a CoroutineScope.
     */
    public Object scope;

    public SessionPostJob(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        SessionPostJob job = new SessionPostJob(completion);
        job.scope = value;
        return job;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SessionPostJob job = (SessionPostJob) create(scope, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Throws ClassCastException if create received anything other than a CoroutineScope.
        CoroutineScope scope = (CoroutineScope) this.scope;

        Map params = AnalyticsReporter.buildCommonParams();
        Nature nature = Nature.INSTANCE;

        Map<String, Object> map = new LinkedHashMap<>();
        map.putAll(params);
        // Gson serializes the singleton's fields as a nested object.
        map.put("nature", nature);
        String data = new Gson().toJson(map);
        Intrinsics.checkNotNullExpressionValue(data, "toJson(...)");
        Intrinsics.checkNotNullParameter("postSessionMap start post-->:".concat(data), "msg");
        if (data.length() > 0) {
            Response response = null;
            try {
                try {
                    response = AnalyticsReporter.postPayload(data);
                    if (response != null) {
                        int code = response.code();
                        if (code == 200) {
                            StringBuilder appendable = new StringBuilder("postSessionMap success post-->:");
                            ResponseBody body = response.body();
                            appendable.append(body != null ? body.string() : null);
                            Intrinsics.checkNotNullParameter(appendable.toString(), "msg");
                        }
                    }
                } catch (Exception e) {
                    Intrinsics.checkNotNullParameter("postSessionMap error post-->:" + e.getMessage(), "msg");

                    RetryEntry entry = new RetryEntry(
                            0, System.currentTimeMillis(), data, AnalyticsReporter.sessionTag);
                    AnalyticsReporter.cacheDao.insert(entry);
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }
        // Runs after the post and any caching. A cancelled scope throws CancellationException here
        // but does not undo work already done.
        CoroutineScopeKt.ensureActive(scope);
        return Unit.INSTANCE;
    }
}
