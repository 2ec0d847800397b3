/*
 * Runs the launch screen, which waits on a consent info request, runs progress while an app-open
 * ad loads, then shows that ad or opens MainActivity. onCreate marks a cool or repeat start
 * through AppUtils.firstStart and starts two IO coroutines. onStart registers on the EventBus and
 * requests consent info with RootConsentListener callbacks. startLoading, which runs only while
 * resumed, resets startTime and starts progress and loader coroutines. Events with ordinal 3 or 4
 * lead to showOpenAd, which sets isAdPending and either shows the ad or navigates. Every path to
 * MainActivity passes is_han_cool and finishes this screen.
 */
package com.zennomex.ppub.yuehx.ghdfb.activity;


import ad.cache.AdManager;
import ad.cache.AdScene;
import ad.cache.AdType;
import ad.cache.HanEventData;
import ad.cache.SceneAdListener;
import ad.cache.TimedAdCache;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;

import app.node.AppUtils;
import app.node.BaseActivity;

import app.referrer.ChannelTracker;

import kotlin.collections.MapsKt;

import com.google.android.gms.ads.appopen.AppOpenAd;

import com.google.android.ump.ConsentRequestParameters;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import databinding.RootBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.store.ProviderFactory;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.Pair;

import com.google.android.ump.UserMessagingPlatform;
import androidx.lifecycle.LifecycleOwnerKt;


import app.reward.RootConsentListener;
import app.reward.RootOpenAdLoader;
import app.reward.FetchPoolIp2Coroutine;
import screens.RootProgressTask;
import app.reward.RootSplashWait;
import app.reward.FetchPoolIp1Coroutine;


public final class RootActivity extends BaseActivity {
    public final long maxWaitMillis = 18000L;
    /**
     * The binding is built lazily and read as RootBinding.
     */
    public final Lazy binding = kotlin.LazyKt.lazy(new ProviderFactory(6, this));
    /**
     * Set by startLoading. It is cancelled before navigating and before showing from an event.
     */
    public Job loadJob;
    /**
     * A gate for startLoading and showOpenAd. Both return without doing anything while it is
     * false.
     */
    public boolean isResumed;
    /**
     * Reset by startLoading. Events and the "mmc" stat measure from this value.
     */
    public long startTime = System.currentTimeMillis();
    
    
    public int pendingCount;
    /**
     * Set by showOpenAd. Case 5 navigates only while it is true, so also after this screen resumed.
     */
    public boolean isAdPending;
    
    public RootActivity() {}
    
    /**
     * Events arrive on the main thread only while the screen is started. Branches depend on the
     * enum ordinal, so the order of the constants matters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleHandasEvent(final HanEventData hanEventData) {
        Intrinsics.checkNotNullParameter(hanEventData,"hanEventData");
        switch (hanEventData.eventType.ordinal()) {
            // The check accepts both the COOL and HOT open scenes. Before navigating it cancels
            // the progress job, so that job does not run on after the screen finishes.
            case 5:
                final AdScene coolScene = AdScene.SCENE_OPEN_COOL;
                final AdScene adScene = hanEventData.adScene;
                if ((adScene == coolScene || adScene == AdScene.SCENE_OPEN_HOT) && this.isAdPending) {
                    final Job loadJob = this.loadJob;
                    if (loadJob != null) {
                        loadJob.cancel(null);
                    }
                    final Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("is_han_cool", AppUtils.coolStart);
                    this.startActivity(intent);
                    this.finish();
                    break;
                }
                break;
            // Ordinals 3 and 4 carry an ad id. An event 800 ms after startTime goes to
            // RootSplashWait. One at 3100 ms cancels progress, fills the bar to 100 and calls
            // showOpenAd directly.
            case 3:
            case 4:
                final long elapsedMs = System.currentTimeMillis() - this.startTime;
                final String adId = hanEventData.adId;
                if (elapsedMs < 3000L) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RootSplashWait(this, adId));
                    break;
                }
                final Job loadJob2 = this.loadJob;
                if (loadJob2 != null) {
                    loadJob2.cancel(null);
                }
                ((RootBinding) this.binding.getValue()).progressBar.setProgress(100);
                this.showOpenAd(adId);
                break;
        }
    }
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(((RootBinding) this.binding.getValue()).root);
        // The first creation that sees firstStart clears it. That creation alone is a cool start
        // (coolStart true), and later creations in the same process take the else branch.
        if (AppUtils.firstStart) {
            // Clearing the flag here makes later creations in the same process count as repeat
            // starts.
            AppUtils.firstStart = false;
            AppUtils.coolStart = true;
            AppUtils.postStats("han_len_star", null);
        }
        else {
            AppUtils.coolStart = false;
            AppUtils.postStats("han_re_star", null);
        }
        // The two coroutines run on the IO dispatcher in the lifecycle scope, apart from the
        // consent and loading flow. They are cancelled when the screen is destroyed.
        this.pendingCount = 0;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new FetchPoolIp1Coroutine(null));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new FetchPoolIp2Coroutine(null));
    }
    
    @Override 
    public final boolean onKeyDown(final int keyCode,final KeyEvent event) {
        // Back is always consumed, so the user cannot leave this screen with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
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
        // The config is refreshed on every resume, not only the first.
        AdManager.refreshConfig();
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The request uses default parameters. Success and failure each get their own
        // RootConsentListener instance.
        final ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
        final ConsentRequestParameters params = paramsBuilder.build();
        final RootConsentListener successListener = new RootConsentListener(this);
        final RootConsentListener failureListener = new RootConsentListener(this);
        // The request is made again on every onStart.
        UserMessagingPlatform.getConsentInformation(this).requestConsentInfoUpdate(this, params, successListener, failureListener);
    }
    
    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    
    public final void startLoading() {
        // Called while paused, it does nothing and leaves startTime and loadJob as they were.
        if (!this.isResumed) {
            return;
        }
        this.startTime = System.currentTimeMillis();
        // Only the progress job is stored, so cancelling loadJob leaves the RootOpenAdLoader
        // coroutine running.
        this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,new RootProgressTask(this));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,new RootOpenAdLoader(this));
    }
    
    public final void showOpenAd(String id) {
        if (!this.isResumed) {
            return;
        }
        // Set before any gate, so an ordinal 5 event for an open scene can navigate from now on,
        // whether or not the ad shows.
        this.isAdPending = true;
        // coolStart picks both the end stat name and, below, the COOL or HOT scene.
        if (AppUtils.coolStart) {
            final Pair[] params = new Pair[2];
            // "mmc" is the milliseconds since startLoading reset startTime. 2500 ms gives "2500".
            final String elapsed = String.valueOf(System.currentTimeMillis() - this.startTime);
            params[0] = new Pair("mmc",elapsed);
            final String vpnState = String.valueOf(AppUtils.vpnConnected);
            params[1] = new Pair("uvpn",vpnState);
            AppUtils.postStats("han_len_end", MapsKt.mapOf(params));
        }
        else {
            final Pair[] params2 = new Pair[2];
            final String elapsed2 = String.valueOf(System.currentTimeMillis() - this.startTime);
            params2[0] = new Pair("mmc",elapsed2);
            final String vpnState2 = String.valueOf(AppUtils.vpnConnected);
            params2[1] = new Pair("uvpn",vpnState2);
            AppUtils.postStats("han_re_end", MapsKt.mapOf(params2));
        }
        final AdScene adScene = AppUtils.coolStart ? AdScene.SCENE_OPEN_COOL : AdScene.SCENE_OPEN_HOT;
        // Entries in adCache are read here as TimedAdCache.
        final HashMap adCache = AdManager.adCache;
        String adId;
        if (id == null) {
            // first cached open ad that is still fresh, or "" when none is
            adId = "";
            final Iterator iterator = AdManager.openIds.iterator();
            while (iterator.hasNext()) {
                final String candidate = (String)iterator.next();
                if (adCache.get(candidate) != null) {
                    final Object cached = adCache.get(candidate);
                    Intrinsics.checkNotNull(cached);
                    if (((TimedAdCache)cached).isFresh()) {
                        adId = candidate;
                        break;
                    }
                }
            }
        } else {
            adId = id;
        }
        final AdType openType = AdType.TYPE_OPEN;
        boolean shown = false;
        // No VPN or stored-flag gate applies to open ads. Only canShowAd, the scene switch and the
        // cache decide.
        showAd: {
            if (!AdManager.canShowAd(openType)) {
                AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_open"),new Pair("han_worry","1")));
                break showAd;
            }
            final boolean unblocked = ChannelTracker.isUnblocked();
            final String serverShowKey = AdManager.serverShowKey;
            final HashMap openSceneSwitches = AdManager.openSceneSwitches;
            // When unblocked, only serverShowKey turns the scene on. Otherwise alternateShowKey
            // also counts.
            if (unblocked) {
                if (!Intrinsics.areEqual(openSceneSwitches.get(adScene),serverShowKey)) {
                    AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_open"),new Pair("han_worry","2")));
                    Intrinsics.checkNotNullParameter(openType + "  adScene:" + adScene + ",server show close","msg");
                    break showAd;
                }
            } else if (!Intrinsics.areEqual(openSceneSwitches.get(adScene),serverShowKey) && !Intrinsics.areEqual(openSceneSwitches.get(adScene),AdManager.alternateShowKey)) {
                AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_open"),new Pair("han_worry","2")));
                Intrinsics.checkNotNullParameter(openType + "  adScene:" + adScene + ",server show close","msg");
                break showAd;
            }
            // An explicit id that is missing or stale, or the "" left by the search, ends with
            // code "0" and then navigation.
            if (adCache.get(adId) != null) {
                final Object cached = adCache.get(adId);
                Intrinsics.checkNotNull(cached);
                if (((TimedAdCache)cached).isFresh()) {
                    final Object cachedAd = adCache.get(adId);
                    Intrinsics.checkNotNull(cachedAd);
                    final AppOpenAd ad = ((TimedAdCache)cachedAd).ad;
                    final SceneAdListener callback = new SceneAdListener(adId, adScene, ad);
                    ad.setFullScreenContentCallback(callback);
                    // The ad is recorded, removed from the cache and counted as shown, so no
                    // fallback navigation happens.
                    ad.show(this);
                    final StringBuilder sb = new StringBuilder();
                    sb.append("type_open  adScene:");
                    sb.append(adScene);
                    sb.append(" ,ad show success, id:");
                    sb.append(adId);
                    Intrinsics.checkNotNullParameter(sb.toString(),"msg");
                    AdManager.recordAdEvent(openType,AdManager.showSuffix,adScene,adId);
                    adCache.remove(adId);
                    shown = true;
                    break showAd;
                }
            }
            AppUtils.postStats("han_nice_cshu_gg",MapsKt.mapOf(new Pair("yname","type_open"),new Pair("han_worry","0")));
        }
        // Every path that does not show an ad stops progress, opens MainActivity with the
        // cool-start flag and finishes, so this screen never stays behind.
        if (!shown) {
            final Job loadJob = this.loadJob;
            if (loadJob != null) {
                loadJob.cancel(null);
            }
            final Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("is_han_cool", AppUtils.coolStart);
            this.startActivity(intent);
            this.finish();
        }
    }

    public final RootBinding getBinding() {
        return (RootBinding) this.binding.getValue();
    }
}
