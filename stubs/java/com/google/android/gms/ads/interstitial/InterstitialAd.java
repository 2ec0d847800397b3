// Stand-in for Google Mobile Ads (not served by the registry here): an interstitial ad; load and show
// run the callback sequence of com.google.android.gms.internal.ads.FullScreenAd, nothing is drawn.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        answer(adUnitId, callback, new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        // Ignores the activity here; Mobile Ads draws the ad over it.
        showOnce(null);
    }
}
