/*
 * Bridges the ad SDK's paid-event callback into a coroutine. Each AdValue reported for the
 * interstitial starts a TypeInsertCoroutine on the IO dispatcher. That coroutine is handed the ad
 * id, the value, the ad, its scene and the context, all captured at construction. The handler
 * keeps no mutable state, so one instance serves every paid event of its ad.
 */
package handlers;

import ad.cache.AdScene;
import ad.cache.TypeInsertCoroutine;

import android.content.Context;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Paid events of a shown interstitial: each launches its revenue report in a scope of its own,
 * which the report cancels when it is done.
 */
public final class InsertEventHandler implements OnPaidEventListener {
    public final Context context;
    public final InterstitialAd insertAd;
    public final AdScene adScene;
    public final String adId;

    public InsertEventHandler(Context context, InterstitialAd insertAd, AdScene adScene, String adId) {
        this.context = context;
        this.insertAd = insertAd;
        this.adScene = adScene;
        this.adId = adId;
    }

    @Override
    public void onPaidEvent(AdValue value) {
        // launch returns a Job that is dropped here, so nothing outside the coroutine can cancel
        // or await the report.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (Function2) new TypeInsertCoroutine(adId, value, insertAd, adScene, context, null));
    }
}
