/*
 * Handles the result of one interstitial load request. On success it caches the loaded ad; on
 * failure it records the error. Timing stats are posted in both cases. Callbacks that share the
 * same failCounter and reportGate refs coordinate through them, so at most one INSERT_SUCCESS or
 * INSERT_FAIL event is posted for the group, and only when shouldReport is true.
 */
package ad.cache;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.android.gms.ads.LoadAdError;

import app.node.AppUtils;

import kotlin.collections.MapsKt;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Ref;

public final class InsertLoadCallback extends InterstitialAdLoadCallback {
   public final String adId;
   /**
    * Wall-clock millis when the request started. The mmc stat is the elapsed time: a start of 1000
    * and a callback at 1750 give "750".
    */
   public final long loadStartTime;
   /**
    * Shared across callbacks; each failure adds one to it.
    */
   public final Ref.IntRef failCounter;
   public final Ref.BooleanRef reportGate;
   // whether the load result is posted as an event
   public final boolean shouldReport;
   public final AdScene adScene;

   public InsertLoadCallback(String adId, long loadStartTime, Ref.IntRef failCounter, Ref.BooleanRef reportGate, boolean shouldReport, AdScene adScene) {
      this.adId = adId;
      this.loadStartTime = loadStartTime;
      this.failCounter = failCounter;
      this.reportGate = reportGate;
      this.shouldReport = shouldReport;
      this.adScene = adScene;
   }

   @Override
   public void onAdLoaded(InterstitialAd ad) {
      // The in-flight flag for this id is cleared first, on success and on failure alike.
      AdManager.loadingFlags.put(this.adId, Boolean.FALSE);
      AdManager.adCache.put(this.adId, new InsertAdCache(ad, System.currentTimeMillis()));
      AppUtils.postStats(
         "han_qq_cshu_ok",
         MapsKt.mapOf(
            new Pair[]{
               new Pair("yid", this.adId),
               new Pair("yname", "type_insert"),
               new Pair("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime))
            }
         )
      );
      AppUtils.postStats("han_chapin_qq_ok", MapsKt.mapOf(new Pair("yname", "type_insert")));
      // The first success in a group wins. Later successes still cache their ads but post nothing.
      // When shouldReport is false the gate is left untouched.
      if (!this.reportGate.element && this.shouldReport) {
         this.reportGate.element = true;
         EventBus.getDefault().post(new HanEventData(AdEventType.INSERT_SUCCESS, this.adId, this.adScene));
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
               new Pair("yname", "type_insert"),
               new Pair("mmc", String.valueOf(System.currentTimeMillis() - this.loadStartTime)),
               new Pair("han_worry", e.getMessage())
            }
         )
      );
      // The FAIL check needs exact equality. With 3 insert ids, the third failure makes the count
      // 3 and posts once, with an empty id. A success in between sets the gate and suppresses it.
      Ref.IntRef holder = this.failCounter;
      int counter = holder.element;
      holder.element = counter + 1;
      // every insert id has failed
      if (holder.element == AdManager.insertIds.size()
         && !this.reportGate.element
         && this.shouldReport) {
         this.reportGate.element = true;
         EventBus.getDefault().post(new HanEventData(AdEventType.INSERT_FAIL, "", this.adScene));
      }
   }
}
