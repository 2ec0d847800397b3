/*
 * Holds process-wide ad state for interstitial and rewarded ads. refreshConfig fills the ad id
 * sets and the per-scene switch maps from Firebase Remote Config, so it must run before any load
 * or show, or every gate fails. loadInsertAd and loadRewardAd start a request for each configured
 * id that is neither in flight nor freshly cached, and report the outcome as HanEventData posts on
 * the default EventBus. showCachedInsertAd shows the first fresh cached interstitial. Daily show
 * and click counts in SharedPreferences are raised by recordAdEvent and checked by canShowAd
 * before every load.
 */
package ad.cache;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlinx.coroutines.CoroutineScope;

import app.store.Analytics;

import app.node.AppUtils;

import app.referrer.ChannelTracker;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.github.shadowsocks.Core;
import com.zennomex.ppub.yuehx.ghdfb.imads.HanAdData;
import com.zennomex.ppub.yuehx.ghdfb.imads.HandcpTime;
import com.zennomex.ppub.yuehx.ghdfb.imads.HandsopenTime;
import com.zennomex.ppub.yuehx.ghdfb.imads.HandspTime;

import java.util.HashMap;
import java.util.LinkedHashSet;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

import com.github.shadowsocks.database.ProfileManager;

import com.github.shadowsocks.database.Profile;


import com.google.android.gms.ads.interstitial.InterstitialAd;

import kotlin.jvm.internal.Ref;


import com.google.android.gms.ads.AdRequest;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScopeKt;

import remote.RemoteConfigKt;

import kotlin.Pair;

public final class AdManager {
    public static final CoroutineScope scope = CoroutineScopeKt.MainScope();

    /**
     * Remote Config key whose value refreshConfig decrypts and parses into HanAdData.
     */
    public static final String configKey = "handas_co";

    /**
     * Per-scene switch values from config, compared against serverShowKey and alternateShowKey;
     * refreshConfig only puts into these maps and never clears them, so an entry keeps its old
     * value when a later config lacks that timing block.
     */
    public static final HashMap<AdScene, Object> openSceneSwitches = new HashMap<>();
    public static final HashMap<AdScene, Object> insertSceneSwitches = new HashMap<>();
    public static final HashMap<AdScene, Object> rewardSceneSwitches = new HashMap<>();

    /**
     * Ad ids in config order; LinkedHashSet keeps that order, so requests start and
     * showCachedInsertAd picks in that order, and an id listed twice is tried once.
     */
    public static final LinkedHashSet<String> openIds = new LinkedHashSet<>();
    public static final LinkedHashSet<String> insertIds = new LinkedHashSet<>();
    public static final LinkedHashSet<String> rewardIds = new LinkedHashSet<>();

    /**
     * Cached ads keyed by ad id, read back as InsertAdCache or RewardAdCache; entries are removed
     * when found stale or after being shown.
     */
    public static final HashMap<String, Object> adCache = new HashMap<>();
    /**
     * An id counts as loading only while its value is Boolean.TRUE; a missing or other value lets
     * a new request start.
     */
    public static final HashMap<String, Object> loadingFlags = new HashMap<>();
    /**
     * Node profile name current when each interstitial request started, keyed by ad id.
     */
    public static final HashMap<String, String> loadNodeNames = new HashMap<>();

    /**
     * Appended to AdType.label to form the SharedPreferences counter keys, and passed to
     * recordAdEvent as saveType to choose which counter to raise.
     */
    public static final String showSuffix = "_show";
    public static final String clickSuffix = "_click";
    /**
     * Switch values that mean a scene may show; alternateShowKey is accepted only when
     * ChannelTracker.isUnblocked() is false.
     */
    public static final String serverShowKey = "handsb";
    public static final String alternateShowKey = "handsome";

    public static void refreshConfig() {
        try {
            Intrinsics.checkNotNullParameter(configKey, "fireKey");
            // A missing config throws here, and the catch below leaves all ad state as it was.
            FirebaseRemoteConfig config = RemoteConfigKt.getHFireConfig();
            if (config == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hFireConfig");
                throw null;
            }

            String encryptedConfig = config.getString(configKey);
            String displayConfig = AppUtils.decryptPayload(encryptedConfig, false);
            
            // A null parse result leaves the id sets and switch maps untouched.
            HanAdData adData = new com.google.gson.Gson().fromJson(displayConfig, HanAdData.class);
            if (adData != null) {
                // Clearing before adding drops ids that are no longer configured instead of
                // merging old and new lists.
                openIds.clear();
                insertIds.clear();
                rewardIds.clear();
                
                openIds.addAll(adData.getHandsopen());
                insertIds.addAll(adData.getHandcp());
                rewardIds.addAll(adData.getHandsp());
            }
            
            if (adData != null) {
                HandsopenTime timingConfig = adData.getHandsopen_time();
                if (timingConfig != null) {
                    openSceneSwitches.put(AdScene.SCENE_OPEN_COOL, timingConfig.getHand_ads());
                    openSceneSwitches.put(AdScene.SCENE_OPEN_HOT, timingConfig.getHand_adss());
                }
            }
            
            if (adData != null) {
                HandcpTime insertTiming = adData.getHandcp_time();
                if (insertTiming != null) {
                    insertSceneSwitches.put(AdScene.SCENE_INS_CON, insertTiming.getHand_s());
                    insertSceneSwitches.put(AdScene.SCENE_INS_CONB, insertTiming.getHand_ss());
                    insertSceneSwitches.put(AdScene.SCENE_INS_DISC, insertTiming.getHand_sss());
                    insertSceneSwitches.put(AdScene.SCENE_INS_DIS, insertTiming.getHand_ssss());
                    insertSceneSwitches.put(AdScene.SCENE_INS_SER, insertTiming.getHand_sssss());
                    insertSceneSwitches.put(AdScene.SCENE_INS_SERB, insertTiming.getHand_ssssss());
                    insertSceneSwitches.put(AdScene.SCENE_INS_ADDB, insertTiming.getHand_sssssss());
                }
            }
            
            if (adData != null) {
                HandspTime rewardTiming = adData.getHandsp_time();
                if (rewardTiming != null) {
                    rewardSceneSwitches.put(AdScene.SCENE_REW_ADD, rewardTiming.getHand_sp());
                }
            }
        } catch (Exception e) {
            // Any failure in reading, decrypting or parsing is printed and swallowed; steps
            // already done stay applied, so id sets may be replaced while switch maps keep older
            // values.
            e.printStackTrace();
        }
    }

    /**
     * Returns false once the show count reaches adType.maxShows or the click count reaches 5,
     * checking shows first; for example 2 shows and 5 clicks with maxShows above 2 fails on the
     * click branch.
     */
    public static boolean canShowAd(AdType adType) {
        long currentTime = System.currentTimeMillis();
        long lastCleanTime = HandsApplication.sharedPreferences.getLong("handas_ad_clean_time ", 0L);
        // Daily counters are reset once a day has passed since the last reset
        if (currentTime - lastCleanTime > 86400000L) {
            HandsApplication.sharedPreferences.edit().putLong("handas_ad_clean_time ", System.currentTimeMillis()).commit();
            // Every type's counters are reset together, not only the requested one, and each
            // commit writes synchronously.
            for (AdType type : AdType.values()) {
                HandsApplication.sharedPreferences.edit().putInt(type.label + showSuffix, 0).commit();
                HandsApplication.sharedPreferences.edit().putInt(type.label + clickSuffix, 0).commit();
            }
        }

        String showKey = adType.label + showSuffix;
        String clickKey = adType.label + clickSuffix;
        int showCount = HandsApplication.sharedPreferences.getInt(showKey, 0);
        int clickCount = HandsApplication.sharedPreferences.getInt(clickKey, 0);

        if (showCount >= adType.maxShows) {
            if (AppUtils.vpnConnected) {
                String message = adType.label + " show over";
                Intrinsics.checkNotNullParameter(message, "msg");
            }
            return false;
        } else if (clickCount >= 5) {
            if (AppUtils.vpnConnected) {
                String message = adType.label + " click over";
                Intrinsics.checkNotNullParameter(message, "msg");
            }
            return false;
        } else {
            return true;
        }
    }

    // Posts the result event at most once per request, and only when enabled
    private static void notifyOnce(Ref.BooleanRef notifyFlag, boolean enabled, AdEventType eventType, String adId, AdScene adScene) {
        if (!notifyFlag.element && enabled) {
            notifyFlag.element = true;
            EventBus.getDefault().post(new HanEventData(eventType, adId, adScene));
        }
    }

    /**
     * Checks run in order: VPN connected, first-vpn preference off, daily caps, then the scene
     * switches; the first failing check posts INSERT_FAIL when events are enabled and returns. For
     * example loadFlags 5 drops the scene and enables events.
     */
    public static void loadInsertAd(AdScene adScene, Context mContext, int loadFlags) {
        // Bit 0 drops the scene, bit 2 enables the result event
        AdScene actualScene = ((loadFlags & 1) != 0) ? null : adScene;
        boolean syncLoad = (loadFlags & 4) != 0;
        
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        
        // Both refs are shared by every request this call starts and are handed to each
        // InsertLoadCallback, so at most one result event goes out per call through notifyOnce.
        Ref.BooleanRef notifyFlag = new Ref.BooleanRef();
        Ref.IntRef loadState = new Ref.IntRef();
        
        if (!AppUtils.vpnConnected) {
            notifyOnce(notifyFlag, syncLoad, AdEventType.INSERT_FAIL, "", actualScene);
            return;
        }
        
        if (HandsApplication.sharedPreferences.getBoolean("handas_first_vpn_value", false)) {
            notifyOnce(notifyFlag, syncLoad, AdEventType.INSERT_FAIL, "", actualScene);
            return;
        }
        
        if (!canShowAd(AdType.TYPE_INSERT)) {
            notifyOnce(notifyFlag, syncLoad, AdEventType.INSERT_FAIL, "", actualScene);
            return;
        }
        
        boolean conditionMet;
        if (ChannelTracker.isUnblocked()) {
            // Tests whether any insert scene's switch holds the value, not adScene's own; one
            // switched-on scene lets loads run for every scene.
            conditionMet = CollectionsKt.toSet(insertSceneSwitches.values()).contains(serverShowKey);
        } else {
            conditionMet = CollectionsKt.toSet(insertSceneSwitches.values()).contains(serverShowKey) ||
                         CollectionsKt.toSet(insertSceneSwitches.values()).contains(alternateShowKey);
        }
        
        if (!conditionMet) {
            notifyOnce(notifyFlag, syncLoad, AdEventType.INSERT_FAIL, "", actualScene);
            return;
        }
        
        for (String adId : insertIds) {
            // An in-flight id is skipped with no event, so if every id is loading and events are
            // on, this call posts nothing.
            if (Intrinsics.areEqual(loadingFlags.get(adId), Boolean.TRUE)) {
                if (AppUtils.vpnConnected) {
                    String message = "type_insert id:" + adId + "  ,ad is loading";
                    Intrinsics.checkNotNullParameter(message, "msg");
                }
                continue;
            }
            
            if (adCache.get(adId) != null) {
                Object cachedAd = adCache.get(adId);
                Intrinsics.checkNotNull(cachedAd);
                InsertAdCache insertCache = (InsertAdCache) cachedAd;
                // A fresh cached ad counts as success without a new request; later ids in the loop
                // may still start requests.
                if (insertCache.isFresh()) {
                    if (AppUtils.vpnConnected) {
                        String message = "type_insert id:" + adId + "  ,ad have cache";
                        Intrinsics.checkNotNullParameter(message, "msg");
                    }
                    
                    notifyOnce(notifyFlag, syncLoad, AdEventType.INSERT_SUCCESS, adId, actualScene);
                    continue;
                } else {
                    // A stale entry is dropped so the request below replaces it.
                    adCache.remove(adId);
                }
            }
            
            // Set before the asynchronous load so a second call during the request skips this id
            // instead of starting a duplicate.
            loadingFlags.put(adId, Boolean.TRUE);
            
            Pair idPair = new Pair("yid", adId);
            Pair namePair = new Pair("yname", "type_insert");
            AppUtils.postStats("han_qq_cshu", MapsKt.mapOf(idPair, namePair));
            
            long requestTime = System.currentTimeMillis();
            String loadNode = "";
            ProfileManager.ExpandedProfile currentProfile = Core.getCurrentProfile();
            if (currentProfile != null) {
                Profile profile = currentProfile.main;
                if (profile != null) {
                    String nodeName = profile.name;
                    loadNode = nodeName != null ? nodeName : "";
                }
            }
            // Records the current node's name, or an empty string when none is set, for this ad id.
            loadNodeNames.put(adId, loadNode);
            
            if (AppUtils.vpnConnected) {
                String message = "type_insert id:" + adId + " ad start";
                Intrinsics.checkNotNullParameter(message, "msg");
            }
            
            // One request per id that reached this point; requestTime is passed so the callback
            // can measure the load.
            InterstitialAd.load(mContext, adId, new AdRequest.Builder().build(),
                new InsertLoadCallback(adId, requestTime, loadState, notifyFlag, syncLoad, actualScene));
        }
    }

    /**
     * Same flow as loadInsertAd, but result events are always posted and carry no scene.
     */
    public static void loadRewardAd(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        
        Ref.BooleanRef notifyFlag = new Ref.BooleanRef();
        Ref.IntRef loadState = new Ref.IntRef();
        
        if (!AppUtils.vpnConnected) {
            notifyOnce(notifyFlag, true, AdEventType.REWARD_FAIL, "", null);
            return;
        }
        
        if (HandsApplication.sharedPreferences.getBoolean("handas_first_vpn_value", false)) {
            notifyOnce(notifyFlag, true, AdEventType.REWARD_FAIL, "", null);
            return;
        }
        
        if (!canShowAd(AdType.TYPE_REWARD)) {
            notifyOnce(notifyFlag, true, AdEventType.REWARD_FAIL, "", null);
            return;
        }
        
        boolean conditionMet;
        if (ChannelTracker.isUnblocked()) {
            conditionMet = CollectionsKt.toSet(rewardSceneSwitches.values()).contains(serverShowKey);
        } else {
            conditionMet = CollectionsKt.toSet(rewardSceneSwitches.values()).contains(serverShowKey) ||
                         CollectionsKt.toSet(rewardSceneSwitches.values()).contains(alternateShowKey);
        }
        
        if (!conditionMet) {
            notifyOnce(notifyFlag, true, AdEventType.REWARD_FAIL, "", null);
            return;
        }
        
        // Unlike the interstitial loop, an in-flight id posts REWARD_FAIL; because events go out
        // once per call, ids A loading and B cached fresh yield REWARD_FAIL and B's success is
        // never posted.
        for (String adId : rewardIds) {
            if (Intrinsics.areEqual(loadingFlags.get(adId), Boolean.TRUE)) {
                if (AppUtils.vpnConnected) {
                    String message = "type_reward id:" + adId + "  ,ad is loading";
                    Intrinsics.checkNotNullParameter(message, "msg");
                }
                notifyOnce(notifyFlag, true, AdEventType.REWARD_FAIL, "", null);
                continue;
            }
            
            if (adCache.get(adId) != null) {
                Object cachedAd = adCache.get(adId);
                Intrinsics.checkNotNull(cachedAd);
                RewardAdCache rewardCache = (RewardAdCache) cachedAd;
                if (rewardCache.isFresh()) {
                    if (AppUtils.vpnConnected) {
                        String message = "type_reward id:" + adId + "  ,ad have cache";
                        Intrinsics.checkNotNullParameter(message, "msg");
                    }
                    
                    notifyOnce(notifyFlag, true, AdEventType.REWARD_SUCCESS, adId, null);
                    continue;
                } else {
                    // A stale reward entry is dropped here and reloaded below.
                    adCache.remove(adId);
                }
            }
            
            loadingFlags.put(adId, Boolean.TRUE);
            
            Pair idPair = new Pair("yid", adId);
            Pair namePair = new Pair("yname", "type_reward");
            AppUtils.postStats("han_qq_cshu", MapsKt.mapOf(idPair, namePair));
            
            long requestTime = System.currentTimeMillis();
            
            if (AppUtils.vpnConnected) {
                String message = "type_reward id:" + adId + " ad start";
                Intrinsics.checkNotNullParameter(message, "msg");
            }
            
            // The callback gets null where the interstitial callback gets a scene, and no node
            // name is recorded for reward ids.
            RewardedAd.load(mContext, adId,
                new AdRequest.Builder().build(),
                new RewardLoadCallback(requestTime, null, adId, notifyFlag, loadState));
        }
    }

    /**
     * Stats are posted only when saveType equals showSuffix or clickSuffix, but the counter keyed
     * by label plus saveType is raised for any saveType; canShowAd reads the same keys.
     */
    public static void recordAdEvent(AdType adType, String saveType, AdScene adScene, String adId) {
        Intrinsics.checkNotNullParameter(saveType, "saveType");
        Intrinsics.checkNotNullParameter(adScene, "adScene");
        Intrinsics.checkNotNullParameter(adId, "adId");
        
        String labelName = adType.label;
        String sceneName = adScene.sceneName;
        
        if (Intrinsics.areEqual(saveType, showSuffix)) {
            Pair idPair = new Pair("yid", adId);
            Pair namePair = new Pair("yname", labelName);
            Pair scenePair = new Pair("miss", sceneName);
            AppUtils.postStats("han_nice_cshu_ok", MapsKt.mapOf(idPair, namePair, scenePair));
        } else if (Intrinsics.areEqual(saveType, clickSuffix)) {
            Pair idPair = new Pair("yid", adId);
            Pair namePair = new Pair("yname", labelName);
            Pair scenePair = new Pair("miss", sceneName);
            AppUtils.postStats("han_click_guang_cshu", MapsKt.mapOf(idPair, namePair, scenePair));
        }
        
        String prefKey = labelName + saveType;
        // A stored count of 2 is written back as 3; a missing key counts from 0.
        int currentCount = HandsApplication.sharedPreferences.getInt(prefKey, 0);
        
        if (AppUtils.vpnConnected) {
            String message = labelName + "  type" + saveType + "  times:" + (currentCount + 1);
            Intrinsics.checkNotNullParameter(message, "msg");
        }
        
        HandsApplication.sharedPreferences.edit().putInt(prefKey, currentCount + 1).commit();
    }

    /**
     * Returns true only when the context is an Activity, every gate passes and a fresh cached
     * interstitial was shown.
     */
    public static boolean showCachedInsertAd(Context mContext, AdScene adScene) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        
        String readyAdId = "";
        
        // Scans before any gate so the first fresh id in config order is chosen.
        for (String adId : insertIds) {
            if (adCache.get(adId) != null) {
                Object cachedAd = adCache.get(adId);
                Intrinsics.checkNotNull(cachedAd);
                InsertAdCache insertCache = (InsertAdCache) cachedAd;
                if (insertCache.isFresh()) {
                    readyAdId = adId;
                    break;
                }
            }
        }
        
        // Tracked on every call, including the non-Activity case that returns without stats.
        Analytics.track("yname", "type_insert", "han_chapin_time");
        
        if (mContext instanceof Activity) {
            // han_worry codes: 3 VPN not connected, 4 first-vpn preference set, 2 scene switched off, 0
            // no fresh ad.
            if (!AppUtils.vpnConnected) {
                Pair namePair = new Pair("yname", "type_insert");
                Pair worryPair = new Pair("han_worry", "3");
                AppUtils.postStats("han_nice_cshu_gg", MapsKt.mapOf(namePair, worryPair));
                return false;
            }
            
            if (HandsApplication.sharedPreferences.getBoolean("handas_first_vpn_value", false)) {
                Pair namePair = new Pair("yname", "type_insert");
                Pair worryPair = new Pair("han_worry", "4");
                AppUtils.postStats("han_nice_cshu_gg", MapsKt.mapOf(namePair, worryPair));
                return false;
            }
            
            boolean conditionMet;
            if (ChannelTracker.isUnblocked()) {
                // Unlike the load gate, this checks the switch of the requested scene only.
                conditionMet = Intrinsics.areEqual(insertSceneSwitches.get(adScene), serverShowKey);
                if (!conditionMet) {
                    Pair namePair = new Pair("yname", "type_insert");
                    Pair worryPair = new Pair("han_worry", "2");
                    AppUtils.postStats("han_nice_cshu_gg", MapsKt.mapOf(namePair, worryPair));
                    
                    if (AppUtils.vpnConnected) {
                        String message = AdType.TYPE_INSERT + "  adScene:" + adScene + ",server show close";
                        Intrinsics.checkNotNullParameter(message, "msg");
                    }
                    return false;
                }
            } else {
                conditionMet = Intrinsics.areEqual(insertSceneSwitches.get(adScene), serverShowKey) ||
                             Intrinsics.areEqual(insertSceneSwitches.get(adScene), alternateShowKey);
                if (!conditionMet) {
                    Pair namePair = new Pair("yname", "type_insert");
                    Pair worryPair = new Pair("han_worry", "2");
                    AppUtils.postStats("han_nice_cshu_gg", MapsKt.mapOf(namePair, worryPair));
                    
                    if (AppUtils.vpnConnected) {
                        String message = AdType.TYPE_INSERT + "  adScene:" + adScene + ",server show close";
                        Intrinsics.checkNotNullParameter(message, "msg");
                    }
                    return false;
                }
            }
            
            // Freshness is checked again because the ad is read from the cache a second time after
            // the gates; if no fresh ad is found here the method reports code 0.
            if (adCache.get(readyAdId) != null) {
                Object cachedAd = adCache.get(readyAdId);
                Intrinsics.checkNotNull(cachedAd);
                InsertAdCache insertCache = (InsertAdCache) cachedAd;
                if (insertCache.isFresh()) {
                    Object cachedAdObj = adCache.get(readyAdId);
                    Intrinsics.checkNotNull(cachedAdObj);
                    InsertAdCache insertAdCache = (InsertAdCache) cachedAdObj;
                    InterstitialAd currentInsertAd = insertAdCache.ad;
                    
                    InsertAdListener insertListener = new InsertAdListener(mContext, currentInsertAd, adScene, readyAdId);
                    // Registers the listener on the ad
                    currentInsertAd.setFullScreenContentCallback(insertListener);
                    currentInsertAd.show((Activity) mContext);
                    
                    if (AppUtils.vpnConnected) {
                        String message = "type_insert adScene:" + adScene + " ,ad show success, id:" + readyAdId;
                        Intrinsics.checkNotNullParameter(message, "msg");
                    }
                    
                    // Counts the show toward the daily cap, then removes the ad so it is never
                    // shown twice; the next load call will request a replacement.
                    recordAdEvent(AdType.TYPE_INSERT, showSuffix, adScene, readyAdId);
                    adCache.remove(readyAdId);
                    return true;
                }
            }
            
            Pair namePair = new Pair("yname", "type_insert");
            Pair worryPair = new Pair("han_worry", "0");
            AppUtils.postStats("han_nice_cshu_gg", MapsKt.mapOf(namePair, worryPair));
            return false;
        }
        // Contexts that are not an Activity cannot show a full-screen ad, so they get false with
        // no failure stats.
        return false;
    }

}
