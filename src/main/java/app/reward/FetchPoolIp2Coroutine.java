/*
 * Fetches the second server pool and rebuilds CacheLists.pool2Nodes, reporting each stage through
 * AppUtils.postStats. invokeSuspend POSTs an empty form with the package name in the EIX header,
 * then decrypts and parses the reply. On status 200 it replaces the pool under CacheLists.LOCK
 * with one ServerNode per entry, all sharing the reply's password and one random port. Unlike pool
 * 1, nothing is cleared before the request, so a failed request or an empty payload keeps the
 * previous nodes; only a non-200 status clears them. The body never suspends and blocks until the
 * call ends.
 */
package app.reward;

import com.google.gson.Gson;

import com.zennomex.ppub.yuehx.ghdfb.moudip.DatazhPVs;
import com.zennomex.ppub.yuehx.ghdfb.moudip.ListSeData;
import com.zennomex.ppub.yuehx.ghdfb.moudip.PoolSerData;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import cache.CacheLists;

import app.node.AppUtils;
import app.node.ServerNode;
import app.tracking.AnalyticsReporter;

import kotlin.collections.MapsKt;
import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;
import kotlin.random.Random;
import kotlin.ResultKt;

public final class FetchPoolIp2Coroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public FetchPoolIp2Coroutine(Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchPoolIp2Coroutine(continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke ignores the receiver, builds a fresh instance around the given continuation and
        // runs the body at once, returning Unit whatever the outcome.
        FetchPoolIp2Coroutine coroutine = new FetchPoolIp2Coroutine((Continuation) obj2);
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Response response = null;
        AppUtils.postStats("han_ip2", null);
        final long startTimeMs = System.currentTimeMillis();
        try {
            HttpUrl baseUrl = null;
            try {
                try {
                    HttpUrl.Builder serverUrlBuilder = HttpUrl.get(AnalyticsReporter.serverUrl).newBuilder();
                    baseUrl = serverUrlBuilder.build();
                } catch (IllegalArgumentException unused) {
                }
                // If the server URL did not parse, baseUrl is still null here and this call
                // throws, which the outer catch reports as code -10.
                HttpUrl.Builder urlBuilder = baseUrl.newBuilder();
                OkHttpClient httpClient = new OkHttpClient(new OkHttpClient.Builder());
                ArrayList encodedNames = new ArrayList();
                ArrayList encodedValues = new ArrayList();
                // Empty form body for the POST request.
                FormBody formBody = new FormBody(encodedNames, encodedValues);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlBuilder.toString());
                // OkHttp rejects a POST that has no request body, so the empty form is what lets
                // this method call succeed.
                requestBuilder.method("POST", formBody);
                String packageName = HandsApplication.appContext.getPackageName();
                requestBuilder.addHeader("EIX", packageName);
                response = httpClient.newCall(requestBuilder.build()).execute();
                ResponseBody responseBody = response.body();
                String payload = AppUtils.decryptPayload(responseBody.string(), true);
                // An empty result skips parsing and sends no further stats, and pool2Nodes keeps
                // whatever it held before.
                if (payload.length() > 0) {
                    PoolSerData poolSerData = new Gson().fromJson(payload, PoolSerData.class);
                    if (poolSerData.getQsWEd() == 200) {
                        synchronized (CacheLists.LOCK) {
                            DatazhPVs poolData = poolSerData.getZhPVs();
                            String password = poolData.getXpBiL();
                            // The upper bound of nextInt is exclusive, hence the +1. With bounds
                            // 1000 and 1005 the port is one of 1000 through 1005, shared by every
                            // node of this fetch.
                            int port = Random.Default.nextInt(poolData.getGVyTt(), poolData.getNJqDi() + 1);
                            // The clear and the refill happen in the same synchronized block, so
                            // code holding the lock never sees a half-built list.
                            CacheLists.pool2Nodes.clear();
                            for (ListSeData listSeData : poolData.getHYzgK()) {
                                // If the shared password is empty, every entry is skipped and the
                                // pool ends empty, reported as "n2".
                                if (password.length() > 0) {
                                    CacheLists.pool2Nodes.add(new ServerNode(listSeData.getZMpiV(), password, port, listSeData.getCsUvP()));
                                }
                            }
                        }
                        AppUtils.postStats("han_ip2_ok", MapsKt.mapOf(new Pair[]{
                                new Pair("mmc", String.valueOf(System.currentTimeMillis() - startTimeMs)),
                                new Pair("miss", !CacheLists.pool2Nodes.isEmpty() ? "n1" : "n2")}));
                    } else {
                        AppUtils.postStats("han_ip2_gg", MapsKt.mapOf(
new Pair("han_worry", String.valueOf(poolSerData.getQsWEd()))));
                        // Only a non-200 status empties the pool; the clear is done under the same
                        // lock the refill uses.
                        synchronized (CacheLists.LOCK) {
                            CacheLists.pool2Nodes.clear();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends here without touching pool2Nodes, so the nodes from an
                // earlier successful fetch remain usable.
                AppUtils.postStats("han_ip2_gg", MapsKt.mapOf(
new Pair("han_worry", "-10")));
                e.printStackTrace();
            }
        } finally {
            // response is null when execute threw, so only a response that was actually received
            // is closed.
            if (response != null) {
                response.close();
            }
        }
        return Unit.INSTANCE;
    }
}
