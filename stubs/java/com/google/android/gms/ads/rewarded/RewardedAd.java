// Stand-in for Google Mobile Ads (not served by the registry here): a rewarded ad; load and show
// run the callback sequence of com.google.android.gms.internal.ads.FullScreenAd and grant
// one reward (amount 1, type "reward"); nothing is drawn.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.internal.ads.FullScreenAd;

public class RewardedAd extends FullScreenAd {
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        answer(adUnitId, callback, new RewardedAd(adUnitId));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Ignores the activity here, unlike Mobile Ads, which draws the ad over it; a null
        // listener skips the reward.
        showOnce(listener == null ? null : () -> listener.onUserEarnedReward(REWARD));
    }
}
