package app.node;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

import continuation.Continuation;
import core.UnitResult;
import lambda.SuspendLambda;
import functions.Function2;

import storage.AppContext;

import util.CoroutineUtils;

public final class AdIdFetcher extends SuspendLambda implements Function2 {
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
        AdIdFetcher fetcher = (AdIdFetcher) create(scope, (Continuation) continuation);
        fetcher.invokeSuspend(UnitResult.INSTANCE);
        return UnitResult.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
            AppContext.getSharedPreferences().edit().putString("handas_ga_id", advertisingIdInfo.getId()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UnitResult.INSTANCE;
    }
}
