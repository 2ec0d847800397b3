package ad.cache;

import adload.AdLoadCallback;

import adsapi.AdLoadError;

import app.node.AppUtils;

import collect.MapUtils;

import com.google.android.gms.internal.ads.gq;

import core.Param;

import events.EventHub;

import refs.FlagHolder;
import refs.IntHolder;

import support.KotlinChecks;

/**
 * Callbacks of one reward load round must share failCounter and reportGate for the all-failed
 * check to count across ids.
 */
public final class RewardLoadCallback extends AdLoadCallback {
   public final IntHolder failCounter;
   public final long loadStartTime;
   public final String adId;
   public final FlagHolder reportGate;
   public final AdScene adScene;

   @Override
   public void onLoadSucceeded(Object result) {
      gq ad = (gq) result;
      // This check runs before the loading flag is cleared. If it throws, the flag stays as it
      // was.
      KotlinChecks.checkParameter(ad, "ad");
      AdManager.loadingFlags.put(this.adId, Boolean.FALSE);
      AdManager.adCache.put(this.adId, new RewardAdCache(ad, System.currentTimeMillis()));
      AppUtils.postStats(
         "han_qq_cshu_ok",
         MapUtils.paramsToMap(
            new Param[]{
               new Param("yid", this.adId),
               new Param("yname", "type_reward"),
               new Param("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime))
            }
         )
      );
      // Only the first success of a round is posted. Later successes still fill the cache and
      // stats.
      if (!this.reportGate.value) {
         this.reportGate.value = true;
         EventHub.getDefault().post(new HanEventData(AdEventType.REWARD_SUCCESS, this.adId, this.adScene));
      }
   }

   @Override
   public void onLoadFailed(AdLoadError e) {
      AdManager.loadingFlags.put(this.adId, Boolean.FALSE);
      AppUtils.postStats(
         "han_qq_cshu_gg",
         MapUtils.paramsToMap(
            new Param[]{
               new Param("yid", this.adId),
               new Param("yname", "type_reward"),
               new Param("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime)),
               new Param("han_worry", (String) e.message)
            }
         )
      );
      IntHolder holder = this.failCounter;
      int counter = holder.value;
      holder.value = counter + 1;
      // every reward id has failed
      if (holder.value == AdManager.rewardIds.size() && !this.reportGate.value) {
         this.reportGate.value = true;
         EventHub.getDefault().post(new HanEventData(AdEventType.REWARD_FAIL, "", this.adScene));
      }
   }

   public RewardLoadCallback(long loadStartTime, AdScene adScene, String adId, FlagHolder reportGate, IntHolder failCounter) {
      this.adId = adId;
      this.loadStartTime = loadStartTime;
      this.failCounter = failCounter;
      this.reportGate = reportGate;
      this.adScene = adScene;
   }
}
