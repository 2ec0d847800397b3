/*
 * One listener exists per shown ad and holds the ad object, its unit id, its scene and its kind.
 * On each paid event it builds the matching report coroutine and launches it without waiting.
 */
package dispatch;

import ad.cache.AdScene;
import ad.cache.OpenReportCoroutine;
import ad.cache.RewardReportCoroutine;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Paid events of a shown open ad (kind 9) or rewarded ad (kind 10): each launches its revenue
 * report in a scope of its own, which the report cancels when it is done.
 */
public final class AdEventHandler implements OnPaidEventListener {
    public final Object ad;
    public final String adId;
    public final AdScene adScene;
    public final int kind;

    public AdEventHandler(Object ad, String adId, AdScene adScene, int kind) {
        this.ad = ad;
        this.adId = adId;
        this.adScene = adScene;
        this.kind = kind;
    }

    @Override
    public void onPaidEvent(AdValue value) {
        // Only kind 9 takes the open-ad path. Any other kind casts ad to RewardedAd, which throws
        // if the ad is of another type.
        kotlin.jvm.functions.Function2 report = kind == 9
                ? new OpenReportCoroutine(value, (AppOpenAd) ad, adId, adScene, null)
                : new RewardReportCoroutine(value, (RewardedAd) ad, adId, adScene, null);
        // Each paid event gets a new scope on Dispatchers.IO; launch starts the report at once,
        // and onPaidEvent returns without waiting for it.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, report);
    }
}
