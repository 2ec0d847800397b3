package ad.cache;

import adbridge.ResponseData;

import adlog.AdLog;

import adsapi.AdResponse;
import adsapi.PaidValue;

import android.os.RemoteException;

import app.tracking.AnalyticsReporter;
import app.tracking.RevenueEvent;

import com.google.android.gms.internal.ads.gq;
import com.google.android.gms.internal.ads.xp;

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
 * Reports revenue for a shown reward ad once, then cancels its launch scope.
 */
public final class RewardReportCoroutine extends SuspendTask implements BiCallable {
   public final String adId;
   public final AdScene adScene;
   public final PaidValue activity;
   public final gq ad;
   public Object scope;

   public RewardReportCoroutine(PaidValue activity, gq ad, String adId, AdScene adScene, Resumable completion) {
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
      ResponseData responseData = null;

      try {
         xp binder;
         // A null binder or a RemoteException leaves responseData null. The report is still sent.
         if ((binder = this.ad.a) != null) {
            responseData = binder.b();
         }
      } catch (RemoteException e) {
         AdLog.warn("#007 Could not call remote method.", e);
      }

      // Unlike the open report, this is not gated on AppUtils.logEnabled, so the settings values
      // are always read.
      Settings settings = SettingsProvider.current();
      SettingsDetail detail;
      String firstValue;
      if (settings == null || (detail = settings.detail) == null || (firstValue = detail.value) == null) {
         firstValue = "";
      }
      Settings secondSettings = SettingsProvider.current();
      SettingsDetail secondDetail;
      String secondValue;
      // Each value falls back to "" on its own when settings, detail or value is null.
      if (secondSettings == null || (secondDetail = secondSettings.detail) == null || (secondValue = secondDetail.value) == null) {
         secondValue = "";
      }

      AnalyticsReporter.reportAdRevenue(
         new RevenueEvent(
            this.activity,
            new AdResponse(responseData),
            "type_reward",
            this.adId,
            this.adScene.name().toLowerCase(),
            firstValue,
            secondValue
         )
      );
      // Cancelling runs only after the report call returns.
      ServiceLocator.cancel(launchScope);
      return UnitResult.INSTANCE;
   }

   @Override
   public final Resumable create(Object value, Resumable completion) {
      RewardReportCoroutine coroutine = new RewardReportCoroutine(
         this.activity, this.ad, this.adId, this.adScene, completion
      );
      // The launch scope is stored here and later read as a WorkScope.
      coroutine.scope = value;
      return coroutine;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RewardReportCoroutine) this.create(scope, (Resumable) completion))
         .invokeSuspend(UnitResult.INSTANCE);
   }
}
