package ad.cache;

import com.google.android.gms.internal.ads.gq;

import java.util.concurrent.TimeUnit;

import checks.KotlinChecks;

/**
 * Pairs a loaded rewarded ad with its load time; the ad must be non-null.
 */
public final class RewardAdCache {

    public final gq rewardedAd;

    public final long loadTime;

    public RewardAdCache(gq rewardedAd, long loadTime) {
        KotlinChecks.checkParameter(rewardedAd, "rewardedAd");
        this.rewardedAd = rewardedAd;
        this.loadTime = loadTime;
    }

    public final boolean isFresh() {
        return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(50);
    }
}
