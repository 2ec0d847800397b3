/*
 * Handles the result of one app-open ad load. Success stores the ad in AdManager.adCache as a
 * TimedAdCache; failure adds one to the shared failCounter. There is no shouldReport switch, so a
 * result event can always be posted. The shared reportGate lets only the first OPEN_SUCCESS, or
 * the single OPEN_FAIL, through for the callbacks sharing it.
 */
package ad.cache;


import com.google.android.gms.ads.LoadAdError;

import app.node.AppUtils;

import kotlin.collections.MapsKt;

import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Ref;


public final class OpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
   public final String adId;
   public final long loadStartTime;
   public final Ref.BooleanRef reportGate;
   public final AdScene adScene;
   public final Ref.IntRef failCounter;

   public OpenLoadCallback(long loadStartTime, AdScene adScene, String adId, Ref.BooleanRef reportGate, Ref.IntRef failCounter) {
      this.adId = adId;
      this.loadStartTime = loadStartTime;
      this.reportGate = reportGate;
      this.adScene = adScene;
      this.failCounter = failCounter;
   }

   @Override
   public void onAdLoaded(AppOpenAd ad) {
      AdManager.loadingFlags.put(this.adId, Boolean.FALSE);
      AppUtils.postStats(
         "han_qq_cshu_ok",
         MapsKt.mapOf(
            new Pair[]{
               new Pair("yid", this.adId),
               new Pair("yname", "type_open"),
               new Pair("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime))
            }
         )
      );
      // The cache entry is stamped with the time the load finished, not with loadStartTime.
      AdManager.adCache.put(this.adId, new TimedAdCache(ad, System.currentTimeMillis()));
      if (!this.reportGate.element) {
         this.reportGate.element = true;
         EventBus.getDefault().post(new HanEventData(AdEventType.OPEN_SUCCESS, this.adId, this.adScene));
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
               new Pair("yname", "type_open"),
               new Pair("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime)),
               new Pair("han_worry", e.getMessage())
            }
         )
      );
      // Counts this failure in the counter shared by the group. With 2 open ids, the second
      // failure reaches 2 and posts OPEN_FAIL with an empty id, unless a success already set the
      // gate.
      Ref.IntRef holder = this.failCounter;
      int counter = holder.element;
      holder.element = counter + 1;
      // every open id has failed
      if (holder.element == AdManager.openIds.size() && !this.reportGate.element) {
         this.reportGate.element = true;
         EventBus.getDefault().post(new HanEventData(AdEventType.OPEN_FAIL, "", this.adScene));
      }
   }
}
