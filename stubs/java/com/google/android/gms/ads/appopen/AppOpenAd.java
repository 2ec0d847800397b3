// Stand-in for Google Mobile Ads (not served by the registry here): an app open ad; load and show
// run the callback sequence of com.google.android.gms.internal.ads.FullScreenAd, nothing is drawn.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {
    AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback callback) {
        answer(adUnitId, callback, new AppOpenAd(adUnitId));
    }

    public void show(Activity activity) {
        // Ignores the activity here; Mobile Ads draws the ad over it.
        showOnce(null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
