package ad.cache;

import adbridge.ResponseData;

import adlog.AdLog;

import adsapi.AdResponse;
import adsapi.PaidValue;

import android.os.RemoteException;

import app.node.AppUtils;

import app.tracking.AnalyticsReporter;
import app.tracking.RevenueEvent;

import com.google.android.gms.internal.ads.ib_2;

import core.UnitResult;

import functions.BiCallable;

import resume.Resumable;

import scope.WorkScope;

import settings.SettingsProvider;

import settingsmodel.Settings;
import settingsmodel.SettingsDetail;

import support.CoroutineUtils;
import support.ServiceLocator;

import tasks.SuspendTask;

/**
 * Sends one revenue report for a shown open ad, then cancels the scope it was launched in.
 */
public final class OpenReportCoroutine extends SuspendTask implements BiCallable {
   public final String adId;
   public final AdScene adScene;
   public final PaidValue activity;
   public final ib_2 ad;
   /**
    * Set only by create. invokeSuspend reads it as the WorkScope to cancel.
    */
   public Object scope;

   public OpenReportCoroutine(PaidValue activity, ib_2 ad, String adId, AdScene adScene, Resumable completion) {
      super(2, completion);
      this.activity = activity;
      this.ad = ad;
      this.adId = adId;
      this.adScene = adScene;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      WorkScope launchScope = (WorkScope) this.scope;
      ResponseData responseData;
      try {
         // On a RemoteException, responseData stays null and the report is still sent, wrapping
         // null.
         responseData = this.ad.a.g();
      } catch (RemoteException e) {
         AdLog.warn("#007 Could not call remote method.", e);
         responseData = null;
      }

      Settings settings;
      SettingsDetail detail;
      String firstValue;
      // Empty when logging is off or any link in settings, detail or value is null. The second
      // lookup below falls back on its own.
      if (!AppUtils.logEnabled || (settings = SettingsProvider.current()) == null || (detail = settings.detail) == null || (firstValue = detail.value) == null) {
         firstValue = "";
      }
      Settings secondSettings;
      SettingsDetail secondDetail;
      String secondValue;
      if (!AppUtils.logEnabled || (secondSettings = SettingsProvider.current()) == null || (secondDetail = secondSettings.detail) == null || (secondValue = secondDetail.value) == null) {
         secondValue = "";
      }

      AnalyticsReporter.reportAdRevenue(
         new RevenueEvent(
            this.activity,
            new AdResponse(responseData),
            "type_open",
            this.adId,
            this.adScene.name().toLowerCase(),
            firstValue,
            secondValue
         )
      );
      // Cancelling happens only after reportAdRevenue returns. If that throws, the scope is not
      // cancelled here.
      ServiceLocator.cancel(launchScope);
      return UnitResult.INSTANCE;
   }

   @Override
   public final Resumable create(Object value, Resumable completion) {
      OpenReportCoroutine coroutine = new OpenReportCoroutine(
         this.activity, this.ad, this.adId, this.adScene, completion
      );
      // The launch scope is kept so that invokeSuspend can cancel it.
      coroutine.scope = value;
      return coroutine;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((OpenReportCoroutine) this.create(scope, (Resumable) completion))
         .invokeSuspend(UnitResult.INSTANCE);
   }
}
