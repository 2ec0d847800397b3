package ad.cache;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import com.google.android.gms.ads.FullScreenContentCallback;

import handlers.InsertEventHandler;

/**
 * Listener for one shown insert ad. Dismiss posts INSERT_DISMISS and a click records the event
 * under clickSuffix.
 */
public final class InsertAdListener extends FullScreenContentCallback {
   public final Context context;
   public final InterstitialAd insertAd;
   public final AdScene adScene;
   public final String adId;

   public InsertAdListener(Context context, InterstitialAd insertAd, AdScene adScene, String adId) {
      this.adScene = adScene;
      this.adId = adId;
      this.insertAd = insertAd;
      this.context = context;
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      EventBus.getDefault().post(new HanEventData(AdEventType.INSERT_DISMISS, this.adId, this.adScene));
   }

   @Override
   public void onAdClicked() {
      AdManager.recordAdEvent(AdType.TYPE_INSERT, AdManager.clickSuffix, this.adScene, this.adId);
   }

   @Override
   public void onAdShowedFullScreenContent() {
      // A new handler is built and installed each time the ad is shown.
      InsertEventHandler handler = new InsertEventHandler(this.context, this.insertAd, this.adScene, this.adId);
      this.insertAd.setOnPaidEventListener(handler);
   }
}
