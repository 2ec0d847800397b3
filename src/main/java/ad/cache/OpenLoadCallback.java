package ad.cache;

import adload.AdLoadCallback;

import adsapi.AdLoadError;

import app.node.AppUtils;

import collect.MapUtils;

import com.google.android.gms.internal.ads.ib_2;

import core.Param;

import events.EventHub;

import refs.FlagHolder;
import refs.IntHolder;

/**
 * Same flow as the insert callback but without a shouldReport switch. The first success, or the
 * failure of every open id, always posts once per shared reportGate.
 */
public final class OpenLoadCallback extends AdLoadCallback {
   public final String adId;
   public final long loadStartTime;
   public final FlagHolder reportGate;
   public final AdScene adScene;
   public final IntHolder failCounter;

   public OpenLoadCallback(long loadStartTime, AdScene adScene, String adId, FlagHolder reportGate, IntHolder failCounter) {
      this.adId = adId;
      this.loadStartTime = loadStartTime;
      this.reportGate = reportGate;
      this.adScene = adScene;
      this.failCounter = failCounter;
   }

   @Override
   public void onLoadSucceeded(Object result) {
      ib_2 ad = (ib_2) result;
      AdManager.loadingFlags.put(this.adId, Boolean.FALSE);
      AppUtils.postStats(
         "han_qq_cshu_ok",
         MapUtils.paramsToMap(
            new Param[]{
               new Param("yid", this.adId),
               new Param("yname", "type_open"),
               new Param("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime))
            }
         )
      );
      // The cache entry is stamped with the completion time, not with loadStartTime.
      AdManager.adCache.put(this.adId, new TimedAdCache(ad, System.currentTimeMillis()));
      if (!this.reportGate.value) {
         this.reportGate.value = true;
         EventHub.getDefault().post(new HanEventData(AdEventType.OPEN_SUCCESS, this.adId, this.adScene));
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
               new Param("yname", "type_open"),
               new Param("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime)),
               new Param("han_worry", (String) e.message)
            }
         )
      );
      IntHolder holder = this.failCounter;
      int counter = holder.value;
      holder.value = counter + 1;
      // every open id has failed
      if (holder.value == AdManager.openIds.size() && !this.reportGate.value) {
         this.reportGate.value = true;
         // No single id caused this, so the event carries "" as its id.
         EventHub.getDefault().post(new HanEventData(AdEventType.OPEN_FAIL, "", this.adScene));
      }
   }
}
