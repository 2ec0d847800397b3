/*
 * Handles the result of one rewarded ad load. Success caches a RewardAdCache stamped with the
 * finish time and posts a load stat. Failure posts a stat with the error message and counts toward
 * the shared failCounter. The reportGate shared between callbacks lets at most one REWARD_SUCCESS
 * or REWARD_FAIL be posted per group.
 */
package ad.cache;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.google.android.gms.ads.LoadAdError;

import app.node.AppUtils;

import kotlin.collections.MapsKt;

import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

public final class RewardLoadCallback extends RewardedAdLoadCallback {
   /**
    * Shared failure count, compared with AdManager.rewardIds.size().
    */
   public final Ref.IntRef failCounter;
   public final long loadStartTime;
   public final String adId;
   public final Ref.BooleanRef reportGate;
   public final AdScene adScene;

   @Override
   public void onAdLoaded(RewardedAd ad) {
      // Throws on a null ad before any flag or cache entry is changed.
      Intrinsics.checkNotNullParameter(ad, "ad");
      AdManager.loadingFlags.put(this.adId, Boolean.FALSE);
      AdManager.adCache.put(this.adId, new RewardAdCache(ad, System.currentTimeMillis()));
      AppUtils.postStats(
         "han_qq_cshu_ok",
         MapsKt.mapOf(
            new Pair[]{
               new Pair("yid", this.adId),
               new Pair("yname", "type_reward"),
               new Pair("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime))
            }
         )
      );
      // Later successes in the same group still replace their cache entries but post no event.
      if (!this.reportGate.element) {
         this.reportGate.element = true;
         EventBus.getDefault().post(new HanEventData(AdEventType.REWARD_SUCCESS, this.adId, this.adScene));
      }
   }

   @Override
   public void onAdFailedToLoad(LoadAdError e) {
      AdManager.loadingFlags.put(this.adId, Boolean.FALSE);
      AppUtils.postStats(
         "han_qq_cshu_gg",
         MapsKt.mapOf(
            new Pair[]{
               new Pair("yid", this.adId),
               new Pair("yname", "type_reward"),
               new Pair("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime)),
               new Pair("han_worry", e.getMessage())
            }
         )
      );
      // An exact match is needed. With 4 reward ids, the fourth failure brings the count to 4 and
      // posts REWARD_FAIL with an empty id once. A prior success sets the gate and blocks it.
      Ref.IntRef holder = this.failCounter;
      int counter = holder.element;
      holder.element = counter + 1;
      // every reward id has failed
      if (holder.element == AdManager.rewardIds.size() && !this.reportGate.element) {
         this.reportGate.element = true;
         EventBus.getDefault().post(new HanEventData(AdEventType.REWARD_FAIL, "", this.adScene));
      }
   }

   public RewardLoadCallback(long loadStartTime, AdScene adScene, String adId, Ref.BooleanRef reportGate, Ref.IntRef failCounter) {
      this.adId = adId;
      this.loadStartTime = loadStartTime;
      this.failCounter = failCounter;
      this.reportGate = reportGate;
      this.adScene = adScene;
   }
}
