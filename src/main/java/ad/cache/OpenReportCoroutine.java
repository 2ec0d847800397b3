/*
 * Reports the revenue of one paid app-open ad impression, as a coroutine body. invoke builds a
 * fresh instance through create, which stores the launch scope, then runs invokeSuspend directly.
 * That reads the ad's response info and the node names, sends one RevenueEvent tagged type_open to
 * AnalyticsReporter, and cancels the scope it was launched in.
 */
package ad.cache;

import com.google.android.gms.ads.ResponseInfo;

import com.google.android.gms.ads.AdValue;

import app.node.AppUtils;

import app.tracking.AnalyticsReporter;
import app.tracking.RevenueEvent;

import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import com.github.shadowsocks.Core;

import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.database.Profile;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class OpenReportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String adId;
   public final AdScene adScene;
   public final AdValue adValue;
   public final AppOpenAd ad;
   /**
    * Set only by create. invokeSuspend reads it as the scope to cancel.
    */
   public Object scope;

   public OpenReportCoroutine(AdValue adValue, AppOpenAd ad, String adId, AdScene adScene, Continuation completion) {
      super(2, completion);
      this.adValue = adValue;
      this.ad = ad;
      this.adId = adId;
      this.adScene = adScene;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      CoroutineScope launchScope = (CoroutineScope) this.scope;
      // Response info is read from the ad at report time and passed along unchanged.
      ResponseInfo responseData = this.ad.getResponseInfo();

      ProfileManager.ExpandedProfile currentProfile;
      Profile profile;
      String loadNode;
      // Empty when the VPN is not connected or the profile, its main entry or its name is null. The
      // second lookup below falls back on its own.
      if (!AppUtils.vpnConnected || (currentProfile = Core.getCurrentProfile()) == null || (profile = currentProfile.main) == null || (loadNode = profile.name) == null) {
         loadNode = "";
      }
      ProfileManager.ExpandedProfile secondProfile;
      Profile secondMain;
      String currentNode;
      if (!AppUtils.vpnConnected || (secondProfile = Core.getCurrentProfile()) == null || (secondMain = secondProfile.main) == null || (currentNode = secondMain.name) == null) {
         currentNode = "";
      }

      // The scene is sent as its lowercased enum name, so SCENE_REW_ADD would become
      // "scene_rew_add". Both node names come from the same profile lookup: with the VPN up and a
      // profile named "n1", both are "n1".
      AnalyticsReporter.reportAdRevenue(
         new RevenueEvent(
            this.adValue,
            responseData,
            "type_open",
            this.adId,
            this.adScene.name().toLowerCase(),
            loadNode,
            currentNode
         )
      );
      // Cancellation happens only after reportAdRevenue returns. If that call throws, the scope is
      // not cancelled here.
      CoroutineScopeKt.cancel(launchScope, null);
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      OpenReportCoroutine coroutine = new OpenReportCoroutine(
         this.adValue, this.ad, this.adId, this.adScene, completion
      );
      // The ad data is copied into a new instance and the scope value is attached to it. The
      // instance that create is called on keeps a null scope.
      coroutine.scope = value;
      return coroutine;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Unit is passed as a successful result, so throwOnFailure lets it through.
      return ((OpenReportCoroutine) this.create(scope, (Continuation) completion))
         .invokeSuspend(Unit.INSTANCE);
   }
}
