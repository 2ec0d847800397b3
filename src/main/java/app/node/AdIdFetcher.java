/*
 * Runs as a Kotlin coroutine body. It reads the device's Google advertising ID and saves it into
 * the application's shared preferences. A fresh instance is made by create or invoke for each run,
 * carrying the HandsApplication used as the Context. The body never suspends, so invoke runs it to
 * completion on the calling thread.
 */
package app.node;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class AdIdFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HandsApplication application;

    public AdIdFetcher(HandsApplication application, Continuation completion) {
        super(2, completion);
        this.application = application;
    }


    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AdIdFetcher(application, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The value returned by invokeSuspend is ignored; the body always yields Unit.
        AdIdFetcher fetcher = (AdIdFetcher) create(scope, (Continuation) continuation);
        fetcher.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // This lookup blocks, so the coroutine has to run on a background dispatcher.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
            // commit writes synchronously. On any exception the previously stored value is left
            // unchanged.
            HandsApplication.sharedPreferences.edit().putString("handas_adv_id"
, advertisingIdInfo.getId()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Unit.INSTANCE;
    }
}
