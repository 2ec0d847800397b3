// Stand-in for Google Mobile Ads (not served by the registry here): the common part of the app open,
// interstitial and rewarded ads. A load answers on the main looper; a show runs the callback sequence
// of a full-screen ad without drawing anything.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class FullScreenAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    /** The revenue of the one paid event each shown ad reports. */
    private static final long VALUE_MICROS = 1500L;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers on the main looper: the ad, or "No fill." (code 3) for an empty unit id. */
    protected static <T extends FullScreenAd> void answer(String adUnitId, AdLoadCallback<T> callback, T ad) {
        // No network here, so any non-empty id loads; Mobile Ads can fail a load for many reasons.
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", DOMAIN));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        // The response id is the unit id here and the adapter always AdMob's, unlike Mobile Ads'
        // served response.
        return new ResponseInfo(adUnitId, "com.google.ads.mediation.admob.AdMobAdapter");
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Shows once: showed and impression now; then, on the main looper, paid event, reward, dismissed. */
    protected void showOnce(Runnable reward) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", DOMAIN));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        post(() -> {
            OnPaidEventListener paid = onPaidEventListener;
            if (paid != null) {
                // A fixed value here; Mobile Ads reports what the shown ad earned.
                paid.onPaidEvent(new AdValue(1, "USD", VALUE_MICROS));
            }
            if (reward != null) {
                reward.run();
            }
            FullScreenContentCallback current = fullScreenContentCallback;
            if (current != null) {
                current.onAdDismissedFullScreenContent();
            }
        });
    }
}
