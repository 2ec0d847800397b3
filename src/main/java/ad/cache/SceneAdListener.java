/*
 * Full-screen callback shared by app-open and rewarded ads. The dismiss, click and show handlers
 * each switch on adKind. Dismissal posts OPEN_DISMISS or REWARD_DISMISS on EventBus. A click is
 * recorded through AdManager.recordAdEvent with the matching ad type. Showing installs a
 * paid-event handler on the ad. The open constructor takes its scene from the caller, while the
 * rewarded one always uses SCENE_REW_ADD.
 */
package ad.cache;

import com.google.android.gms.ads.AdError;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.appopen.AppOpenAd;

import dispatch.AdEventHandler;

import org.greenrobot.eventbus.EventBus;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * One listener class for both kinds of ad. adKind is fixed by the constructor, so the casts in
 * onAdShowedFullScreenContent match the ad stored.
 */
public final class SceneAdListener extends FullScreenContentCallback {
   // 0 = open ad, otherwise reward ad
   public final int adKind;
   public final AdScene adScene;
   public final Object ad;
   public final String adId;

   @Override
   public void onAdDismissedFullScreenContent() {
      // Any adKind other than 0 takes the reward branch; the constructors only ever set 0 or 1.
      switch (this.adKind) {
         case 0:
            EventBus.getDefault().post(new HanEventData(AdEventType.OPEN_DISMISS, this.adId, this.adScene));
            break;
         default:
            EventBus.getDefault().post(new HanEventData(AdEventType.REWARD_DISMISS, this.adId, this.adScene));
      }
   }

   @Override
   public void onAdClicked() {
      switch (this.adKind) {
         case 0:
            AdManager.recordAdEvent(AdType.TYPE_OPEN, AdManager.clickSuffix, this.adScene, this.adId);
            break;
         default:
            AdManager.recordAdEvent(AdType.TYPE_REWARD, AdManager.clickSuffix, this.adScene, this.adId);
      }
   }

   @Override
   public void onAdFailedToShowFullScreenContent(AdError error) {
   }

   @Override
   public void onAdShowedFullScreenContent() {
      switch (this.adKind) {
         case 0:
            {
               AppOpenAd openAd = (AppOpenAd) this.ad;
               // A handler is built and installed each time the ad is shown.
               AdEventHandler handler = new AdEventHandler(openAd, this.adId, this.adScene, 9);
               openAd.setOnPaidEventListener(handler);
               return;
            }
         default:
            {
               RewardedAd rewardAd = (RewardedAd) this.ad;
               // Same wiring as the open branch, with 10 instead of 9 as the last handler
               // argument.
               AdEventHandler handler = new AdEventHandler(rewardAd, this.adId, this.adScene, 10);
               rewardAd.setOnPaidEventListener(handler);
               return;
            }
      }
   }

   /**
    * Sets adKind 0, so every switch takes the open branch.
    */
   public SceneAdListener(String adId, AdScene adScene, AppOpenAd ad) {
      this.adKind = 0;
      this.adId = adId;
      this.adScene = adScene;
      this.ad = ad;
   }

   public SceneAdListener(String adId, RewardedAd ad) {
      AdScene scene = AdScene.SCENE_REW_ADD;
      this.adKind = 1;
      this.adScene = scene;
      this.adId = adId;
      this.ad = ad;
   }
}
