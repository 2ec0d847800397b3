/*
 * Pairs a loaded interstitial with its load time so callers can skip ads too old to show.
 */
package ad.cache;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.concurrent.TimeUnit;

public final class InsertAdCache {

    public final InterstitialAd ad;

    public final long loadTime;

    public InsertAdCache(InterstitialAd adLoader, long loadTime) {
        ad = adLoader;
        this.loadTime = loadTime;
    }

    // A cached ad stays usable for 50 minutes after loading
    public final boolean isFresh() {
        // Loaded at time T, the ad is fresh at T plus 49 minutes and stale from T plus 50 minutes.
        return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(50L);
    }
}
