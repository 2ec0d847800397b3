/*
 * Reports the revenue of one paid rewarded ad impression, as a coroutine body. invoke makes a
 * fresh instance through create, which holds the launch scope, then runs invokeSuspend at once.
 * That reads the ad's response info and reads the current profile's node name twice. It then sends
 * one RevenueEvent tagged type_reward to AnalyticsReporter and cancels the launch scope.
 */
package ad.cache;

import com.google.android.gms.ads.ResponseInfo;

import com.google.android.gms.ads.AdValue;

import app.tracking.AnalyticsReporter;
import app.tracking.RevenueEvent;

import com.google.android.gms.ads.rewarded.RewardedAd;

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

public final class RewardReportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String adId;
   public final AdScene adScene;
   public final AdValue adValue;
   public final RewardedAd ad;
   /**
    * Launch scope. It stays null on the instance that invoke is called on.
    */
   public Object scope;

   public RewardReportCoroutine(AdValue adValue, RewardedAd ad, String adId, AdScene adScene, Continuation completion) {
      super(2, completion);
      this.adValue = adValue;
      this.ad = ad;
      this.adId = adId;
      this.adScene = adScene;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed resume result is rethrown before anything is read.
      ResultKt.throwOnFailure(result);
      CoroutineScope launchScope = (CoroutineScope) this.scope;
      ResponseInfo responseData = this.ad.getResponseInfo();

      // Unlike the open report, this is not gated on AppUtils.vpnConnected, so the node names
      // are always read.
      ProfileManager.ExpandedProfile currentProfile = Core.getCurrentProfile();
      Profile profile;
      String loadNode;
      // With a current profile whose main entry is named "n1", both loadNode and currentNode
      // become "n1". With no profile, both are "".
      if (currentProfile == null || (profile = currentProfile.main) == null || (loadNode = profile.name) == null) {
         loadNode = "";
      }
      ProfileManager.ExpandedProfile secondProfile = Core.getCurrentProfile();
      Profile secondMain;
      String currentNode;
      // Each value falls back to "" on its own when the profile, its main entry or its name is null.
      if (secondProfile == null || (secondMain = secondProfile.main) == null || (currentNode = secondMain.name) == null) {
         currentNode = "";
      }

      // The scene goes out as its lowercased enum name; for SCENE_REW_ADD that is "scene_rew_add".
      AnalyticsReporter.reportAdRevenue(
         new RevenueEvent(
            this.adValue,
            responseData,
            "type_reward",
            this.adId,
            this.adScene.name().toLowerCase(),
            loadNode,
            currentNode
         )
      );
      // The scope is cancelled only after the report call returns. If reportAdRevenue throws, this
      // line is skipped.
      CoroutineScopeKt.cancel(launchScope, null);
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      RewardReportCoroutine coroutine = new RewardReportCoroutine(
         this.adValue, this.ad, this.adId, this.adScene, completion
      );
      // The launch scope is stored here and later read as a CoroutineScope.
      coroutine.scope = value;
      return coroutine;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Passes Unit as the result, which throwOnFailure accepts as success.
      return ((RewardReportCoroutine) this.create(scope, (Continuation) completion))
         .invokeSuspend(Unit.INSTANCE);
   }
}
