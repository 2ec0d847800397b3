package ad.cache;

import adbridge.CallbackAdapter;
import adbridge.InsertBridge;

import adload.InsertAd;

import adlog.AdLog;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.bk;

import events.EventHub;

import fullscreen.ScreenContentListener;

import handlers.InsertEventHandler;

/**
 * Listener for one shown insert ad. Dismiss posts INSERT_DISMISS and show records the event under
 * clickSuffix.
 */
public final class InsertAdListener extends ScreenContentListener {
   public final Context context;
   public final InsertAd insertAd;
   public final AdScene adScene;
   public final String adId;

   public InsertAdListener(Context context, InsertAd insertAd, AdScene adScene, String adId) {
      this.adScene = adScene;
      this.adId = adId;
      this.insertAd = insertAd;
      this.context = context;
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      EventHub.getDefault().post(new HanEventData(AdEventType.INSERT_DISMISS, this.adId, this.adScene));
   }

   @Override
   public void onAdShowedFullScreenContent() {
      AdManager.recordAdEvent(AdType.TYPE_INSERT, AdManager.clickSuffix, this.adScene, this.adId);
   }

   @Override
   public void onAdClicked() {
      // A new handler is built and installed on every click. Showing alone installs nothing.
      InsertEventHandler handler = new InsertEventHandler(this.context, this.insertAd, this.adScene, this.adId);
      // This cast assumes the InsertAd given here is a bk. Any other implementation throws
      // ClassCastException.
      bk ad = (bk) this.insertAd;
      try {
         InsertBridge bridge = ad.c;
         // If c is null, no callback is set and nothing is logged.
         if (bridge != null) {
            bridge.setCallback(new CallbackAdapter(handler));
         }
      } catch (RemoteException e) {
         AdLog.warn("#007 Could not call remote method.", e);
      }
   }
}
