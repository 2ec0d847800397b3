package ad.cache;

import adbridge.CallbackAdapter;

import adlog.AdLog;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.gq;
import com.google.android.gms.internal.ads.ib_2;
import com.google.android.gms.internal.ads.xp;

import dispatch.AdEventHandler;

import events.EventHub;

import fullscreen.ScreenContentListener;

/**
 * One listener class for both kinds of ad. adKind is fixed by the constructor, so the casts in
 * onAdClicked match the ad stored.
 */
public final class SceneAdListener extends ScreenContentListener {
   // 0 = open ad, otherwise reward ad
   public final int adKind;
   public final AdScene adScene;
   public final Object ad;
   public final String adId;

   @Override
   public void onAdDismissedFullScreenContent() {
      switch (this.adKind) {
         case 0:
            EventHub.getDefault().post(new HanEventData(AdEventType.OPEN_DISMISS, this.adId, this.adScene));
            break;
         default:
            EventHub.getDefault().post(new HanEventData(AdEventType.REWARD_DISMISS, this.adId, this.adScene));
      }
   }

   @Override
   public void onAdShowedFullScreenContent() {
      switch (this.adKind) {
         case 0:
            AdManager.recordAdEvent(AdType.TYPE_OPEN, AdManager.clickSuffix, this.adScene, this.adId);
            break;
         default:
            AdManager.recordAdEvent(AdType.TYPE_REWARD, AdManager.clickSuffix, this.adScene, this.adId);
      }
   }

   /**
    * Show failures post no event and record nothing.
    */
   @Override
   public void onAdFailedToShowFullScreenContent() {
   }

   @Override
   public void onAdClicked() {
      switch (this.adKind) {
         case 0:
            {
               ib_2 openAd = (ib_2) this.ad;
               // A handler is built and installed on each click, not when the ad is shown.
               AdEventHandler handler = new AdEventHandler(openAd, this.adId, this.adScene, 9);
               try {
                  openAd.a.C1(new CallbackAdapter(handler));
               } catch (RemoteException e) {
                  AdLog.warn("#007 Could not call remote method.", e);
               }
               return;
            }
         default:
            {
               gq rewardAd = (gq) this.ad;
               AdEventHandler handler = new AdEventHandler(rewardAd, this.adId, this.adScene, 10);
               try {
                  xp binder = rewardAd.a;
                  // If the reward ad has no binder, nothing is installed and no error is logged.
                  if (binder != null) {
                     binder.y3(new CallbackAdapter(handler));
                  }
               } catch (RemoteException e) {
                  // The RemoteException is only logged, so the click callback never throws it.
                  AdLog.warn("#007 Could not call remote method.", e);
               }
               return;
            }
      }
   }

   public SceneAdListener(String adId, AdScene adScene, ib_2 ad) {
      this.adKind = 0;
      this.adId = adId;
      this.adScene = adScene;
      this.ad = ad;
   }

   /**
    * Reward listeners always use SCENE_REW_ADD, whatever scene the ad was loaded for.
    */
   public SceneAdListener(String adId, gq ad) {
      AdScene scene = AdScene.SCENE_REW_ADD;
      this.adKind = 1;
      this.adScene = scene;
      this.adId = adId;
      this.ad = ad;
   }
}
