package ad.cache;

import adload.AdLoadCallback;
import adload.InsertAd;

import adsapi.AdLoadError;

import app.node.AppUtils;

import collect.MapUtils;

import core.Param;

import events.EventHub;

import refs.FlagHolder;
import refs.IntHolder;

import support.CoroutineUtils;

/**
 * One callback per insert id in a load round. The fail event needs failCounter to reach
 * insertIds.size(), so every callback of a round must share one counter and one reportGate.
 */
public final class InsertLoadCallback extends AdLoadCallback {
   public final String adId;
   public final long loadStartTime;
   public final IntHolder failCounter;
   public final FlagHolder reportGate;
   // whether the load result is posted as an event
   public final boolean shouldReport;
   public final AdScene adScene;

   public InsertLoadCallback(String adId, long loadStartTime, IntHolder failCounter, FlagHolder reportGate, boolean shouldReport, AdScene adScene) {
      this.adId = adId;
      this.loadStartTime = loadStartTime;
      this.failCounter = failCounter;
      this.reportGate = reportGate;
      this.shouldReport = shouldReport;
      this.adScene = adScene;
   }

   @Override
   public void onLoadSucceeded(Object result) {
      InsertAd ad = (InsertAd) result;
      // The loading flag is cleared on both outcomes so this id can be requested again.
      AdManager.loadingFlags.put(this.adId, Boolean.FALSE);
      AdManager.adCache.put(this.adId, new InsertAdCache(ad, System.currentTimeMillis()));
      AppUtils.postStats(
         "han_qq_cshu_ok",
         MapUtils.paramsToMap(
            new Param[]{
               new Param("yid", this.adId),
               new Param("yname", "type_insert"),
               new Param("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime))
            }
         )
      );
      AppUtils.postStats("han_chapin_qq_ok", CoroutineUtils.mapOfSingle(new Param("yname", "type_insert")));
      // reportGate lets only the first posted outcome of a round through. With shouldReport false,
      // nothing is posted and the gate is left open.
      if (!this.reportGate.value && this.shouldReport) {
         this.reportGate.value = true;
         EventHub.getDefault().post(new HanEventData(AdEventType.INSERT_SUCCESS, this.adId, this.adScene));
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
               new Param("yname", "type_insert"),
               new Param("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime)),
               new Param("han_worry", (String) e.message)
            }
         )
      );
      IntHolder holder = this.failCounter;
      int counter = holder.value;
      holder.value = counter + 1;
      // every insert id has failed
      if (holder.value == AdManager.insertIds.size()
         && !this.reportGate.value
         && this.shouldReport) {
         this.reportGate.value = true;
         EventHub.getDefault().post(new HanEventData(AdEventType.INSERT_FAIL, "", this.adScene));
      }
   }
}
