/*
 * Pairs a loaded app-open ad with its load time and reports whether it is still within 50 minutes
 * of loading.
 */
package ad.cache;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

public final class TimedAdCache {

    public final AppOpenAd ad;

    public final long loadTime;

    public TimedAdCache(AppOpenAd ad, long loadTime) {
        this.ad = ad;
        this.loadTime = loadTime;
    }

    public final boolean isFresh() {
        // The comparison is strict, so an ad exactly 50 minutes old is already stale.
        return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(50L);
    }
}
