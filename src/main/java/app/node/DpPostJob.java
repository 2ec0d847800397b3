/*
 * Runs as a coroutine body that reports one event. It merges the common analytics parameters, the
 * event key and the caller's extras into an ordered map. It serializes the map with Gson and posts
 * it through AnalyticsReporter. If the post throws, the JSON is stored in the cache DAO with
 * depTag so it can be sent again later. Non-200 replies are neither logged nor cached.
 */
package app.node;

import app.tracking.AnalyticsReporter;
import app.tracking.RetryEntry;

import com.google.gson.Gson;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

public final class DpPostJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String dpKey;
    /**
     * May be null, meaning no extra fields.
     */
    public final Map extras;

    public DpPostJob(String dpKey, Map extra, Continuation completion) {
        super(2, completion);
        this.dpKey = dpKey;
        this.extras = extra;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DpPostJob(dpKey, extras, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DpPostJob job = (DpPostJob) create(scope, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        Map newMap = new LinkedHashMap();
        newMap.putAll(AnalyticsReporter.buildCommonParams());
        // Put after the common parameters, so this key overrides a common field with the same
        // name.
        newMap.put("inchoate", dpKey);

        if (extras != null) {
            for (Map.Entry entry : (Iterable<Map.Entry>) extras.entrySet()) {
                // Each extra key gets the fixed suffix, so an extra "a" is sent as "a^ledge". A
                // non-String key throws ClassCastException outside the try block, and nothing gets
                // cached.
                newMap.put(new StringBuilder().append((String) entry.getKey()).append("^ledge").toString(),
                        entry.getValue());
            }
        }

        // LinkedHashMap keeps insertion order, so the JSON lists common fields first, then the
        // key, then the extras.
        String data = new Gson().toJson(newMap);
        Intrinsics.checkNotNullExpressionValue(data, "toJson(...)");
        Intrinsics.checkNotNullParameter("postDpMap start post-->:".concat(data), "msg");
        if (data.length() > 0) {
            Response response = null;
            try {
                response = AnalyticsReporter.postPayload(data);
                if (response != null) {
                    int code = response.code();
                    if (code == 200) {
                        StringBuilder appendable = new StringBuilder("postDpMap success post-->:");
                        ResponseBody body = response.body();
                        // string reads the whole body. If that read throws, the catch below caches
                        // the payload even though the server answered 200.
                        appendable.append(body != null ? body.string() : null);
                        Intrinsics.checkNotNullParameter(appendable.toString(), "msg");
                    }
                }
            } catch (Exception e) {
                Intrinsics.checkNotNullParameter("postDpMap error post-->:" + e.getMessage(), "msg");

                RetryEntry entry = new RetryEntry(
                        0, System.currentTimeMillis(), data, AnalyticsReporter.depTag);
                // Runs on the IO thread that executes this job; the entry keeps the exact JSON
                // that was sent.
                AnalyticsReporter.cacheDao.insert(entry);
            } finally {
                if (response != null) {
                    // Closing in finally releases the connection whether the post succeeded,
                    // failed or was cached.
                    response.close();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
