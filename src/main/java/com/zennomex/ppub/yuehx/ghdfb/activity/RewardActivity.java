/*
 * Runs the screen that shows loading progress while a reward ad loads, then either shows a cached
 * reward ad or falls back to a countdown. onCreate starts the progress coroutine, kept in loadJob,
 * and wires four buttons. onStart registers on the EventBus, resets startTime and asks AdManager
 * to load a reward ad. Main-thread bus events then call showRewardAd, either at once or through
 * RewardProgressNavigate, or they call finishLoading or finish. showRewardAd either shows the ad
 * or lengthens AppUtils.timeLimitMs and calls finishLoading. Once finishLoading sets
 * isProgressDone, later show attempts stop early.
 */
package com.zennomex.ppub.yuehx.ghdfb.activity;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import ad.cache.AdManager;
import ad.cache.AdScene;
import ad.cache.AdType;
import ad.cache.HanEventData;
import ad.cache.RewardAdCache;
import ad.cache.SceneAdListener;

import app.node.AppUtils;
import app.node.BaseActivity;

import callbacks.AdCallback;

import app.referrer.ChannelTracker;

import kotlin.collections.MapsKt;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

import kotlinx.coroutines.Job;

import databinding.RewardBinding;

import dialog.NotConnectedDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.Pair;

import androidx.lifecycle.LifecycleOwnerKt;

import app.reward.RewardClickListener;
import app.reward.RewardCountdown;
import app.reward.RewardProgressAnimator;
import app.reward.RewardProgressNavigate;
import app.reward.RewardViewFactory;

import kotlin.LazyKt;

public final class RewardActivity extends BaseActivity {
    /**
     * The view binding is built lazily. getBinding casts it to RewardBinding, so the layout is
     * first inflated when onCreate reads the root view.
     */
    public final Lazy binding = LazyKt.lazy(new RewardViewFactory(this, 2));
    /**
     * Null until onCreate runs. showRewardAd cancels this job before it decides anything.
     */
    public Job loadJob;
    /**
     * Set only by finishLoading and cleared in onCreate. While it is true, showRewardAd returns
     * right after cancelling loadJob, so no ad appears once the countdown has begun.
     */
    public boolean isProgressDone;
    public final long maxWaitMillis = 18000L;
    /**
     * Reset in onStart. Both the 3000 ms check for events and the "mmc" stat count milliseconds
     * from this value.
     */
    public long startTime = System.currentTimeMillis();
    
    /**
     * Cast to ObjectAnimator and cancelled in finishLoading.
     */
    public final Lazy progressAnimator = LazyKt.lazy(new RewardViewFactory(this, 3));
    /**
     * onDestroy calls getValue on this Lazy, which builds the dialog if it was never used before
     * dismissing it.
     */
    public final Lazy notConnectedDialog = LazyKt.lazy(new RewardViewFactory(this, 1));
    
    public int pendingCount;
    /**
     * Follows onResume and onPause. An event with ordinal 9 also sets it true.
     */
    public boolean isResumed;
    
    public RewardActivity() {}
    
    /**
     * Bus events arrive on the main thread only between onStart and onStop. The switch reads the
     * enum ordinal, so reordering the event type constants changes which branch runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleHandasEvent(final HanEventData hanEventData) {
        Intrinsics.checkNotNullParameter(hanEventData,"hanEventData");
        switch (hanEventData.eventType.ordinal()) {
            // Ordinals 6 and 7 carry an ad id to show. An event at 1200 ms after startTime is
            // handed to the RewardProgressNavigate coroutine. One at 3500 ms sets the text to 100%
            // and calls showRewardAd directly.
            case 6:
            case 7:
                final long elapsedMs = System.currentTimeMillis() - this.startTime;
                final String adId = hanEventData.adId;
                if (elapsedMs < 3000L) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,new RewardProgressNavigate(this,adId));
                    break;
                }
                this.getBinding().progressText.setText("100%");
                this.showRewardAd(adId);
                break;
            case 8:
                // Each such event lengthens timeLimitMs by DEFAULT_TIME_LIMIT_MS, and the
                // additions pile up. Three events add 3 × DEFAULT_TIME_LIMIT_MS.
                AppUtils.timeLimitMs = AppUtils.timeLimitMs + AppUtils.DEFAULT_TIME_LIMIT_MS;
                break;
            // Only SCENE_INS_ADDB closes the screen, which is the scene onKeyDown uses for its
            // back interstitial. Events for other scenes are ignored.
            case 2:
                final AdScene adScene = hanEventData.adScene;
                if (adScene == AdScene.SCENE_INS_ADDB) {
                    this.finish();
                    break;
                }
                break;
            // Ordinal 9 ends loading no matter how far the progress has run.
            case 9:
                this.isResumed = true;
                this.finishLoading();
                break;
        }
    }
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getBinding().root);
        // Reset for each creation, so a recreated screen starts with progress not done.
        this.pendingCount = 0;
        this.isProgressDone = false;
        // The handle is kept so showRewardAd can stop the progress coroutine.
        this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,new RewardProgressAnimator(this));
        // Each button gets its own RewardClickListener that holds this activity and a distinct
        // index.
        this.getBinding().addTimeButton.setOnClickListener(new RewardClickListener(this,0));
        this.getBinding().backButton.setOnClickListener(new RewardClickListener(this,1));
        this.getBinding().watchButton.setOnClickListener(new RewardClickListener(this,2));
        this.getBinding().closeButton.setOnClickListener(new RewardClickListener(this,3));
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((NotConnectedDialog) this.notConnectedDialog.getValue()).dismiss();
    }
    
    @Override
    public final boolean onKeyDown(final int keyCode,final KeyEvent event) {
        // Back is swallowed while the loading view is visible; finishLoading
        // hides that view.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.getBinding().loadingView.getVisibility() == View.VISIBLE) {
            return true;
        }
        // Once loading is over, back posts two stats and then tries the SCENE_INS_ADDB
        // interstitial. If none is shown, the screen finishes at once. Otherwise an ordinal 2
        // event with that scene finishes it in handleHandasEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.postStats("addtime_page_back",null);
            final Pair[] params = new Pair[2];
            params[0] = new Pair("mmc","0");
            final String vpnState = String.valueOf(AppUtils.vpnConnected);
            params[1] = new Pair("uvpn",vpnState);
            AppUtils.postStats("addtime_page_back_time",MapsKt.mapOf(params));
            if (!AdManager.showCachedInsertAd(this,AdScene.SCENE_INS_ADDB)) {
                this.finish();
            }
        }
        // Unlike the loading case, back still reaches super.onKeyDown after the stats.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        this.isResumed = false;
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        this.isResumed = true;
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        // Registering before loadRewardAd lets this screen receive the events that call triggers.
        EventBus.getDefault().register(this);
        // Reset on every start, so coming back from the background opens a fresh 3-second window.
        this.startTime = System.currentTimeMillis();
        AdManager.loadRewardAd(this);
    }
    
    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Events posted while the screen is stopped are
        // not delivered here.
        EventBus.getDefault().unregister(this);
    }
    
    public final void finishLoading() {
        AppUtils.postStats("addtime_page",null);
        // Set first, so any showRewardAd call that arrives later does nothing.
        this.isProgressDone = true;
        this.getBinding().loadingView.setVisibility(View.GONE);
        ((ObjectAnimator) this.progressAnimator.getValue()).cancel();
        // The countdown job is not stored, so only the lifecycle scope cancels it.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,new RewardCountdown(this));
    }
    
    public final RewardBinding getBinding() {
        return (RewardBinding) this.binding.getValue();
    }
    
    /**
     * Shows the reward ad with this id. With a null id, the first fresh cached entry in rewardIds
     * order is used. If nothing is shown, the time limit grows and finishLoading runs.
     */
    public final void showRewardAd(String id) {
        // Cancelling comes before the isProgressDone check, so the progress coroutine stops even
        // when no show is attempted.
        final Job loadJob = this.loadJob;
        if (loadJob != null) {
            loadJob.cancel(null);
        }
        if (this.isProgressDone) {
            return;
        }
        // "mmc" is the milliseconds since startTime as text. A call 4200 ms after onStart sends
        // "4200".
        final Pair[] params = new Pair[2];
        final String elapsed = String.valueOf(System.currentTimeMillis() - this.startTime);
        params[0] = new Pair("mmc",elapsed);
        final String vpnState = String.valueOf(AppUtils.vpnConnected);
        params[1] = new Pair("uvpn",vpnState);
        AppUtils.postStats("addtime_time",MapsKt.mapOf(params));
        final AdScene rewardScene = AdScene.SCENE_REW_ADD;
        // Entries in adCache are read here as RewardAdCache.
        final HashMap adCache = AdManager.adCache;
        String adId;
        if (id == null) {
            // first cached reward ad that is still fresh, or "" when none is
            adId = "";
            final Iterator iterator = AdManager.rewardIds.iterator();
            while (iterator.hasNext()) {
                final String candidate = (String)iterator.next();
                if (adCache.get(candidate) != null) {
                    final Object cached = adCache.get(candidate);
                    Intrinsics.checkNotNull(cached);
                    if (((RewardAdCache)cached).isFresh()) {
                        adId = candidate;
                        break;
                    }
                }
            }
        } else {
            adId = id;
        }
        boolean shown = false;
        // Each gate posts han_nice_cshu_gg with a han_worry code and leaves the block. The codes
        // are: "3" when vpnConnected is off, "4" when the stored flag is set, "1" when canShowAd
        // refuses, "2" on a scene key mismatch, and "0" when no fresh cached ad exists. Only a
        // successful show sets shown.
        showAd: {
            if (!AppUtils.vpnConnected) {
                AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_reward"),new Pair("han_worry","3")));
                break showAd;
            }
            final SharedPreferences sharedPreferences = HandsApplication.sharedPreferences;
            if (sharedPreferences.getBoolean("handas_first_vpn_value",false)) {
                AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_reward"),new Pair("han_worry","4")));
                break showAd;
            }
            final AdType rewardType = AdType.TYPE_REWARD;
            if (!AdManager.canShowAd(rewardType)) {
                AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_reward"),new Pair("han_worry","1")));
                break showAd;
            }
            // When unblocked, only serverShowKey enables the scene. Otherwise alternateShowKey
            // also counts as on.
            final boolean unblocked = ChannelTracker.isUnblocked();
            final String serverShowKey = AdManager.serverShowKey;
            final HashMap rewardSceneSwitches = AdManager.rewardSceneSwitches;
            if (unblocked) {
                if (!Intrinsics.areEqual(rewardSceneSwitches.get(rewardScene),serverShowKey)) {
                    AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_reward"),new Pair("han_worry","2")));
                    Intrinsics.checkNotNullParameter(rewardType + "  adScene:" + rewardScene + ",server show close","msg");
                    break showAd;
                }
            } else if (!Intrinsics.areEqual(rewardSceneSwitches.get(rewardScene),serverShowKey) && !Intrinsics.areEqual(rewardSceneSwitches.get(rewardScene),AdManager.alternateShowKey)) {
                AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_reward"),new Pair("han_worry","2")));
                Intrinsics.checkNotNullParameter(rewardType + "  adScene:" + rewardScene + ",server show close","msg");
                break showAd;
            }
            // The entry is looked up again, so an explicit id that is missing or stale, or the ""
            // left by the search, ends with code "0".
            if (adCache.get(adId) != null) {
                final Object cached = adCache.get(adId);
                Intrinsics.checkNotNull(cached);
                if (((RewardAdCache)cached).isFresh()) {
                    final Object cachedAd = adCache.get(adId);
                    Intrinsics.checkNotNull(cachedAd);
                    final RewardedAd rewardedAd = ((RewardAdCache)cachedAd).rewardedAd;
                    // The listener is attached before show, so it receives the full-screen
                    // callbacks for this id.
                    final SceneAdListener fullScreenContentCallback = new SceneAdListener(adId, rewardedAd);
                    rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                    rewardedAd.show(this,new AdCallback(adId,10,rewardScene));
                    final StringBuilder sb = new StringBuilder();
                    sb.append("type_reward adScene:");
                    sb.append(rewardScene);
                    sb.append(" ,ad show success, id:");
                    sb.append(adId);
                    Intrinsics.checkNotNullParameter(sb.toString(),"msg");
                    AdManager.recordAdEvent(rewardType, AdManager.showSuffix, rewardScene, adId);
                    // Removing the entry after showing means the null-id search moves on to the
                    // next fresh id next time.
                    adCache.remove(adId);
                    shown = true;
                    break showAd;
                }
            }
            AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_reward"),new Pair("han_worry","0")));
        }
        if (!shown) {
            // Fallback path: a longer time limit, then the countdown.
            AppUtils.timeLimitMs = AppUtils.timeLimitMs + AppUtils.DEFAULT_TIME_LIMIT_MS;
            this.finishLoading();
        }
    }
}
