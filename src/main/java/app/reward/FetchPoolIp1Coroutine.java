/*
 * Fetches the first server pool from the remote endpoint and rebuilds CacheLists.pool1Nodes from
 * it, reporting each stage through AppUtils.postStats. invokeSuspend clears the pool, then sends a
 * GET request with the package name in the EIX header. It decrypts and parses the reply, and on
 * status 200 fills the pool under CacheLists.LOCK with one ServerNode per entry. Every node shares
 * the reply's password and one randomly picked port. The body has no suspension point, so it
 * blocks its thread until the request ends.
 */
package app.reward;

import com.google.gson.Gson;

import com.zennomex.ppub.yuehx.ghdfb.moudip.DatazhPVs;
import com.zennomex.ppub.yuehx.ghdfb.moudip.ListSeData;
import com.zennomex.ppub.yuehx.ghdfb.moudip.PoolSerData;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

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

public final class FetchPoolIp1Coroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public FetchPoolIp1Coroutine(Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchPoolIp1Coroutine(continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke ignores the receiver, builds a fresh instance around the given continuation and
        // runs the body at once, returning Unit whatever the outcome.
        FetchPoolIp1Coroutine coroutine = new FetchPoolIp1Coroutine((Continuation) obj2);
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Because the pool is cleared first, it stays empty on any path that misses the 200
        // branch, including a failed request or an empty payload.
        CacheLists.clearPool1Nodes();
        Response response = null;
        AppUtils.postStats("han_ip1", null);
        // Start time for the "mmc" elapsed-milliseconds value sent on success.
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
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlBuilder.toString());
                String packageName = HandsApplication.appContext.getPackageName();
                requestBuilder.addHeader("EIX", packageName);
                response = httpClient.newCall(requestBuilder.build()).execute();
                ResponseBody responseBody = response.body();
                String payload = AppUtils.decryptPayload(responseBody.string(), true);
                // An empty result skips parsing and sends no further stats, so only the initial
                // "han_ip1" event is recorded for this run.
                if (payload.length() > 0) {
                    PoolSerData poolSerData = new Gson().fromJson(payload, PoolSerData.class);
                    if (poolSerData.getQsWEd() == 200) {
                        synchronized (CacheLists.LOCK) {
                            DatazhPVs poolData = poolSerData.getZhPVs();
                            String password = poolData.getXpBiL();
                            // The upper bound of nextInt is exclusive, hence the +1. With bounds
                            // 1000 and 1005 the port is one of 1000 through 1005, and every node
                            // from this fetch uses it.
                            int port = Random.Default.nextInt(poolData.getGVyTt(), poolData.getNJqDi() + 1);
                            CacheLists.pool1Nodes.clear();
                            for (ListSeData listSeData : poolData.getHYzgK()) {
                                // If the shared password is empty, every entry is skipped and the
                                // pool ends empty, reported as "n2".
                                if (password.length() > 0) {
                                    CacheLists.pool1Nodes.add(new ServerNode(listSeData.getZMpiV(), password, port, listSeData.getCsUvP()));
                                }
                            }
                        }
                        AppUtils.postStats("han_ip1_ok", MapsKt.mapOf(new Pair[]{
                                new Pair("mmc", String.valueOf(System.currentTimeMillis() - startTimeMs)),
                                new Pair("miss", !CacheLists.pool1Nodes.isEmpty() ? "n1" : "n2")}));
                    } else {
                        AppUtils.postStats("han_ip1_gg", MapsKt.mapOf(
new Pair("han_worry", String.valueOf(poolSerData.getQsWEd()))));
                        CacheLists.clearPool1Nodes();
                    }
                }
            } catch (Exception e) {
                // Any exception lands here, whether from the network, decryption, parsing or a
                // null field, and the pool stays empty because of the clear at the start.
                AppUtils.postStats("han_ip1_gg", MapsKt.mapOf(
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
