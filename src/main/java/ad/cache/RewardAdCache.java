/*
 * Pairs a loaded rewarded ad with its load time, giving the same 50-minute freshness rule as the
 * interstitial cache.
 */
package ad.cache;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class RewardAdCache {

    public final RewardedAd rewardedAd;

    public final long loadTime;

    public RewardAdCache(RewardedAd rewardedAd, long loadTime) {
        // A null ad is rejected here with an exception, so rewardedAd is never null after
        // construction.
        Intrinsics.checkNotNullParameter(rewardedAd, "rewardedAd");
        this.rewardedAd = rewardedAd;
        this.loadTime = loadTime;
    }

    public final boolean isFresh() {
        return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(50);
    }
}
