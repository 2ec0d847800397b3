/*
 * Exercises AdManager's daily caps, its reading of the encrypted ad config from remote config, the
 * interstitial preload round, and the show-and-revenue path, against the host that AppTest
 * supplies. Helpers build the config JSON, encrypt and wrap it, and put it into
 * FirebaseRemoteConfig's values map by reflection; another helper filters the stats posts the
 * local server received. Events records the HanEventData posted on the default EventBus once a
 * test registers it. The @After hook clears the referrer, so every test starts as an organic
 * install.
 */
package ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import app.node.AppUtils;
import app.referrer.ChannelTracker;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennomex.ppub.yuehx.ghdfb.AppHost;
import com.zennomex.ppub.yuehx.ghdfb.AppTest;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

/** The ad rules of AdManager, the interstitial path and its revenue report. */
public class AdRulesTest extends AppTest {
    /**
     * Two open-ad ids, used as the open list whenever a test only needs to vary the interstitial
     * part of the config.
     */
    private static final String OPEN = "[\"handas-open-1\",\"handas-open-2\"]";
    private final Events events = new Events();

    /** Collects the ad events the app posts. */
    public static final class Events {
        public final List<HanEventData> list = new ArrayList<>();

        /**
         * Only events posted after a test registers this instance are recorded, which is why tests
         * clear list between phases instead of registering again.
         */
        @Subscribe
        public void on(HanEventData event) {
            list.add(event);
        }
    }

    /** The handas_co JSON: id lists, and one switch value for every scene of a format. */
    public static String adConfig(String open, String openSwitch, String insert, String insertSwitch) {
        // openSwitch fills the two open scenes hand_ads and hand_adss, and insertSwitch fills the
        // seven insert scenes hand_s through hand_sssssss; the reward part is fixed to one id,
        // with hand_sp set to handsb. For example, adConfig(OPEN, "handsb", "[\"i1\"]",
        // "handsome") gives handcp ["i1"] with every handcp_time value handsome.
        return "{\"handsopen\":" + open + ",\"handsopen_time\":{\"hand_ads\":\"" + openSwitch + "\",\"hand_adss\":\""
                + openSwitch + "\"},\"handcp\":" + insert + ",\"handcp_time\":{" + Arrays.stream(new String[] {"s", "ss",
                "sss", "ssss", "sssss", "ssssss", "sssssss"}).map(k -> "\"hand_" + k + "\":\"" + insertSwitch + "\"")
                .collect(Collectors.joining(",")) + "},\"handsp\":[\"handas-reward-1\"],\"handsp_time\":{\"hand_sp\":\"handsb\"}}";
    }

    /** Puts a text into remote config as handas_co, in the app's payload format (null: not a payload). */
    @SuppressWarnings("unchecked")
    public static void setAdConfig(String json) throws Exception {
        // The cipher mode, padding and key must agree with what AdManager decrypts, or
        // refreshConfig would reject every payload these tests write.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        // A null json yields text without the hAnDs prefix and the eNdFiReN9 suffix, which the
        // config test uses as input refreshConfig has to ignore.
        String payload = json == null ? "not a payload"
                : "hAnDs" + Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))) + "eNdFiReN9";
        // Writing straight into the instance's private values map makes the new payload visible to
        // the next refreshConfig without any fetch.
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<String, String>) values.get(FirebaseRemoteConfig.getInstance())).put(AdManager.configKey, payload);
    }

    /** The stats posts from index from on with the stat key. */
    public static List<String> stats(int from, String key) {
        // Slicing from an index taken earlier limits the result to posts sent after that point.
        // Each post is matched on the raw text "inchoate":"key", so a key must equal the JSON
        // string value exactly.
        List<String> posts = AppHost.server().statsPosts();
        return posts.subList(from, posts.size()).stream().filter(p -> p.contains("\"inchoate\":\"" + key + "\""))
                .collect(Collectors.toList());
    }

    @After
    public void organic() {
        // A paid referrer set by one test would otherwise carry over and change which scene
        // switches count as on in the next.
        ChannelTracker.onReferrer(null);
    }

    @Test
    public void showAndClickCapsAreDailyAndResetTogether() {
        SharedPreferences prefs = HandsApplication.sharedPreferences;
        assertTrue(AdManager.canShowAd(AdType.TYPE_REWARD));
        // Recording maxShows reward shows fills the reward show cap, and five insert clicks are
        // enough to block insert shows.
        for (int i = 0; i < AdType.TYPE_REWARD.maxShows; i++) {
            AdManager.recordAdEvent(AdType.TYPE_REWARD, AdManager.showSuffix, AdScene.SCENE_REW_ADD, "r");
        }
        for (int i = 0; i < 5; i++) {
            AdManager.recordAdEvent(AdType.TYPE_INSERT, AdManager.clickSuffix, AdScene.SCENE_INS_CON, "i");
        }
        assertFalse(AdManager.canShowAd(AdType.TYPE_REWARD));
        assertFalse(AdManager.canShowAd(AdType.TYPE_INSERT));
        // Open was never recorded, so its counters are untouched.
        assertTrue(AdManager.canShowAd(AdType.TYPE_OPEN));
        long day = 86_400_000L;
        // A last reset 60 s short of a day ago is still inside the day, so the reward cap still
        // holds.
        prefs.edit().putLong("handas_ad_clean_time ", System.currentTimeMillis() - day + 60_000).commit();
        assertFalse(AdManager.canShowAd(AdType.TYPE_REWARD));
        // A day after the last reset, any type's check zeroes every counter.
        prefs.edit().putLong("handas_ad_clean_time ", System.currentTimeMillis() - day - 1000).commit();
        // Because open is checked first, the passing reward and insert checks can only come from a
        // reset done by another type's check.
        assertTrue(AdManager.canShowAd(AdType.TYPE_OPEN));
        assertTrue(AdManager.canShowAd(AdType.TYPE_REWARD));
        assertTrue(AdManager.canShowAd(AdType.TYPE_INSERT));
    }

    @Test
    public void refreshConfigTakesAGoodPayloadAndKeepsStateOnABadOne() throws Exception {
        // The ids are given out of order, which shows the lists keep the config's order rather
        // than being sorted.
        setAdConfig(adConfig("[\"o2\",\"o1\"]", "handsome", "[\"i3\",\"i1\",\"i2\"]", "handsb"));
        AdManager.refreshConfig();
        // Copies of the id lists form a snapshot, so the later comparison still holds even if
        // refreshConfig mutates the same lists in place.
        List<Object> state = Arrays.asList(new ArrayList<>(AdManager.openIds), new ArrayList<>(AdManager.insertIds),
                new ArrayList<>(AdManager.rewardIds), AdManager.openSceneSwitches.get(AdScene.SCENE_OPEN_HOT),
                AdManager.insertSceneSwitches.get(AdScene.SCENE_INS_ADDB), AdManager.rewardSceneSwitches.get(AdScene.SCENE_REW_ADD));
        assertEquals(Arrays.asList(Arrays.asList("o2", "o1"), Arrays.asList("i3", "i1", "i2"),
                Collections.singletonList("handas-reward-1"), "handsome", "handsb", "handsb"), state);
        // null gives text without the envelope, and the truncated JSON decrypts but does not
        // parse. After either one, every list and switch must still equal the snapshot.
        for (String bad : new String[] {null, "{\"handsopen\":"}) {
            setAdConfig(bad);
            AdManager.refreshConfig();
            assertEquals(state, Arrays.asList(new ArrayList<>(AdManager.openIds), new ArrayList<>(AdManager.insertIds),
                    new ArrayList<>(AdManager.rewardIds), AdManager.openSceneSwitches.get(AdScene.SCENE_OPEN_HOT),
                    AdManager.insertSceneSwitches.get(AdScene.SCENE_INS_ADDB), AdManager.rewardSceneSwitches.get(AdScene.SCENE_REW_ADD)));
        }
    }

    @Test
    public void aPreloadRoundPostsOneResult() throws Exception {
        // No setAdConfig comes first, so refreshConfig works from whatever handas_co currently
        // holds. That yields the ids handas-insert-1 and handas-insert-2 asserted below.
        AppUtils.vpnConnected = true;
        AdManager.refreshConfig();
        EventBus.getDefault().register(events);
        // One round loads every id, since handas-insert-2 is found cached afterwards, yet it posts
        // a single INSERT_SUCCESS that names the first id.
        AdManager.loadInsertAd(AdScene.SCENE_INS_CON, host.app, 4);
        host.idle(100);
        assertEquals(Collections.singletonList(new HanEventData(AdEventType.INSERT_SUCCESS, "handas-insert-1",
                AdScene.SCENE_INS_CON)), events.list);
        // A fresh cached ad counts as loaded at once; a stale one is dropped and loaded again.
        InsertAdCache second = (InsertAdCache) AdManager.adCache.get("handas-insert-2");
        // Moving the load time back one hour (3,600,000 ms) makes this entry stale, while
        // handas-insert-1 stays fresh.
        AdManager.adCache.put("handas-insert-2", new InsertAdCache(second.ad, System.currentTimeMillis() - 3_600_000L));
        events.list.clear();
        // The success for the fresh first id is posted at once, before any idle. The stale second
        // entry is removed and reloaded in the background.
        AdManager.loadInsertAd(AdScene.SCENE_INS_DIS, host.app, 4);
        assertEquals(Collections.singletonList(new HanEventData(AdEventType.INSERT_SUCCESS, "handas-insert-1",
                AdScene.SCENE_INS_DIS)), events.list);
        assertFalse(AdManager.adCache.containsKey("handas-insert-2"));
        host.idle(100);
        // After 100 ms of app time the reload has cached a fresh ad, and it posted no second
        // result event.
        assertTrue(((InsertAdCache) AdManager.adCache.get("handas-insert-2")).isFresh());
        assertEquals(1, events.list.size());
        // Every id fails (the stand-in fails an empty or missing unit id): one INSERT_FAIL.
        setAdConfig(adConfig(OPEN, "handsb", "[\"\",null]", "handsb"));
        AdManager.refreshConfig();
        events.list.clear();
        AdManager.loadInsertAd(AdScene.SCENE_INS_CON, host.app, 4);
        host.idle(100);
        // The whole failed round posts one INSERT_FAIL rather than one per failed id.
        assertEquals(Collections.singletonList(new HanEventData(AdEventType.INSERT_FAIL, "", AdScene.SCENE_INS_CON)),
                events.list);
    }

    @Test
    public void aCachedInterstitialIsShownOnceAndItsPaidEventSendsOneRevenueReport() throws Exception {
        AppUtils.vpnConnected = true;
        // Interstitial scenes are switched by handsome; the lines below show it is on for a paid
        // referrer and off for an organic one.
        setAdConfig(adConfig(OPEN, "handsb", "[\"handas-insert-1\"]", "handsome"));
        AdManager.refreshConfig();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The referrer is set before the preload, and the stats index is taken after it, so only
        // posts from the show attempts onward are counted.
        ChannelTracker.onReferrer("utm_source=ads&utm_medium=cpc");
        AdManager.loadInsertAd(AdScene.SCENE_INS_DISC, activity, 0);
        host.idle(100);
        int from = AppHost.server().statsPosts().size();
        // An organic install: only "handsb" switches a scene on.
        ChannelTracker.onReferrer(null);
        // Each refused show is expected to post one han_nice_cshu_gg stat. This refusal and the
        // later one with an empty cache are the two checked at the end, carrying han_worry^ledge
        // values 2 and 0.
        assertFalse(AdManager.showCachedInsertAd(activity, AdScene.SCENE_INS_DISC));
        ChannelTracker.onReferrer("utm_source=ads&utm_medium=cpc");
        // Revenues recorded by earlier tests are cleared, so the size check counts only this
        // show's paid event.
        Adjust.adRevenues.clear();
        EventBus.getDefault().register(events);
        // The first show uses the cached ad and counts one show in type_insert_show. The next call
        // finds the cache empty and is refused.
        assertTrue(AdManager.showCachedInsertAd(activity, AdScene.SCENE_INS_DISC));
        assertEquals(1, HandsApplication.sharedPreferences.getInt("type_insert_show", 0));
        assertFalse(AdManager.showCachedInsertAd(activity, AdScene.SCENE_INS_DISC));
        // Revenue and stats are sent from background coroutines and network threads, so the test
        // polls with up to 10 s of real time instead of a fixed idle.
        host.waitFor(() -> !Adjust.adRevenues.isEmpty() && !stats(from, "han_ad_revenue").isEmpty()
                && stats(from, "han_nice_cshu_gg").size() >= 2, 10000);
        // The extra 500 ms gives any duplicate report or event time to arrive before the
        // exact-count assertions.
        host.idle(500);
        assertEquals(Collections.singletonList(new HanEventData(AdEventType.INSERT_DISMISS, "handas-insert-1",
                AdScene.SCENE_INS_DISC)), events.list);
        assertEquals(1, Adjust.adRevenues.size());
        AdjustAdRevenue revenue = Adjust.adRevenues.get(0);
        // The report uses the ad id as its unit and the scene's lower-case name as its placement,
        // so renaming a scene changes the placement text.
        assertEquals(Arrays.asList("handas-insert-1", "scene_ins_disc", 0.0015),
                Arrays.asList(revenue.adRevenueUnit, revenue.adRevenuePlacement, revenue.revenue));
        assertEquals(1, stats(from, "han_ad_revenue").size());
        List<String> refusals = stats(from, "han_nice_cshu_gg");
        assertEquals(2, refusals.size());
        assertTrue(refusals.stream().anyMatch(p -> p.contains("\"han_worry^ledge\":\"2\"")));
        assertTrue(refusals.stream().anyMatch(p -> p.contains("\"han_worry^ledge\":\"0\"")));
    }
}
