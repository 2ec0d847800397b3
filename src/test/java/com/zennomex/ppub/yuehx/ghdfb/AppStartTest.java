/*
 * Tests the application's start against the local server. Each test changes device state or the
 * reporter's URL and re-runs the Application's onCreate on the same object. It then reads back
 * what the server received, through received() and its filters, or what the Room cache kept,
 * through kept(). Posts leave from background threads, so every check polls through host.waitFor.
 * Static state changed here (the referrer, the server URL) is put back in @After or in finally
 * blocks.
 */
package com.zennomex.ppub.yuehx.ghdfb;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.provider.Settings;


import app.node.AppUtils;
import app.referrer.ChannelTracker;
import app.tracking.AnalyticsReporter;

import com.adjust.sdk.Adjust;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import remote.RemoteConfigKt;

/** The app's start, its stats and the activity tracker. */
public class AppStartTest extends AppTest {
    private static final String DEVICE_ID = "a1b2c3d4e5f60718";

    /** The JSON bodies the stand-in's stats endpoint received with that stat key ("inchoate"). */
    static List<JsonObject> posts(String key) {
        // Posts without an "inchoate" field are filtered out first, so getAsString is only called
        // on a present member.
        return received(p -> p.has("inchoate") && key.equals(p.get("inchoate").getAsString()));
    }

    private static List<JsonObject> received(Predicate<JsonObject> which) {
        // Every raw body is re-parsed on each call, so a caller polling inside waitFor sees posts
        // that arrived since its last poll; a body that is not a JSON object makes Gson throw
        // here.
        return AppHost.server().statsPosts().stream().map(p -> JsonParser.parseString(p).getAsJsonObject())
                .filter(which).collect(toList());
    }

    /** Whether the app database keeps a stat post with that key (read off the main thread, as Room wants). */
    private static boolean kept(String key) {
        // The Room query runs on the common ForkJoin pool and join() blocks until it ends. The
        // match uses the compact serialized form, so "inchoate":"key" must appear with no spaces,
        // and only entries tagged "dp" count.
        return CompletableFuture.supplyAsync(AnalyticsReporter.cacheDao::getAll).join().stream()
                .anyMatch(e -> e.tag.equals("dp") && e.json.contains("\"inchoate\":\"" + key + "\""));
    }

    @After
    public void organicAgain() {
        // ChannelTracker keeps the referrer in a static, so it is cleared after every test;
        // otherwise this class's campaign referrer would reach tests run later in the same JVM.
        ChannelTracker.onReferrer(null);
    }

    @Test
    public void firstStartSetsTheAppUpAndOnlyItPostsHanOpen() throws Exception {
        SharedPreferences prefs = host.app.getSharedPreferences("handas_preference", 0);
        // The host's start had no VPN network.
        assertFalse(prefs.getBoolean("handas_first_vpn_value", true));
        // The device before the next first start: its id, a VPN network, the Play Store with a
        // campaign referrer, an old channel and an old profile.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Marks the currently active network as a VPN transport, which the next first start
        // records as true in handas_first_vpn_value.
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        installPlayStore("utm_source=google&utm_medium=cpc");
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("service-nat", "nat", NotificationManager.IMPORTANCE_LOW));
        Profile old = ProfileManager.createProfile(new Profile("old", "10.0.0.1", 1, "pw", "aes-256-gcm"));
        // Emptying the preferences is what makes the next onCreate a first start. The fetch count
        // is read after that, so exactly one new fetch can be asserted.
        prefs.edit().clear().commit();
        int fetches = FirebaseRemoteConfig.getInstance().fetches;

        // onCreate runs again on the same Application object rather than in a new process, so
        // statics set by the host's own start are still in place.
        host.app.onCreate();
        host.idle(100);

        // The set must match exactly: the service-nat channel created above is gone, so the start
        // removes channels outside its own three.
        assertEquals(Set.of("service-vpn", "service-proxy", "service-transproxy"),
                notifications.getNotificationChannels().stream().map(NotificationChannel::getId).collect(toSet()));
        assertNull(PrivateDatabase.profileDao.get(old.id));
        assertEquals(DEVICE_ID, prefs.getString("handas_app_id", null));
        assertTrue(prefs.getBoolean("handas_first_vpn_value", false));
        assertFalse(prefs.getString("handas_web_id", "").isEmpty());
        assertFalse(RemoteConfigKt.getHFireConfig().getString("handas_co").isEmpty());
        assertEquals(fetches + 1, FirebaseRemoteConfig.getInstance().fetches);
        assertFalse(ChannelTracker.isUnblocked());
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config.appToken);
        // A tap on the VPN's notification opens the main screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(Core.getConfigureIntent().invoke(host.app)).getSavedIntent().getComponent().getClassName());

        // hanOpens only matches posts carrying DEVICE_ID, so the han_open from the host's own
        // start, made before the id was set, is not counted.
        host.waitFor(() -> hanOpens().size() == 1, 5000);
        // The expected keys are the common parameters plus the stat key, so a han_open with any
        // extra or absent field fails.
        Set<String> keys = new HashSet<>(AnalyticsReporter.buildCommonParams().keySet());
        keys.add("inchoate");
        assertEquals(keys, hanOpens().get(0).keySet());
        assertEquals(host.app.getPackageName(), hanOpens().get(0).get("pkg").getAsString());

        // A second start with the same preferences posts no han_open.
        host.app.onCreate();
        // The second onCreate keeps the preferences written by the first, so it must post no
        // han_open. The one-second real sleep gives any such post time to reach the server before
        // the count.
        Thread.sleep(1000);
        host.idle(100);
        assertEquals(1, hanOpens().size());
    }

    @Test
    public void failedStatsAreKeptAndUploadedOnceTheServerAnswers() throws Exception {
        // serverUrl is static, so each swap is undone in finally even when a wait times out;
        // otherwise later tests would post to the bad URL.
        String server = AnalyticsReporter.serverUrl;
        try {
            AnalyticsReporter.serverUrl = server + "missing/"; // the stand-in answers 404
            AppUtils.postStats("han_kept_error", null);
            // The failed send is observed only through the Room cache, where the entry appears
            // once the post fails.
            host.waitFor(() -> kept("han_kept_error"), 5000);
        } finally {
            AnalyticsReporter.serverUrl = server;
        }
        // The next start's ReportFlushJob sends it and removes it.
        host.app.onCreate();
        // Order matters: the server receives the post exactly once, and only after that is the
        // cached entry gone.
        host.waitFor(() -> posts("han_kept_error").size() == 1, 5000);
        host.waitFor(() -> !kept("han_kept_error"), 5000);

        try {
            AnalyticsReporter.serverUrl = "http://127.0.0.1:1/"; // nothing listens there
            AppUtils.postStats("han_kept_down", null);
            host.waitFor(() -> kept("han_kept_down"), 5000);
        } finally {
            AnalyticsReporter.serverUrl = server;
        }
        // The main screen's CleanupTasksCoroutine sends it and removes it.
        host.launch();
        // The launch screen and its open ad run first, hence up to 20000 ms before the main screen
        // is on top.
        host.waitFor(() -> host.top() instanceof MainActivity, 20000);
        host.waitFor(() -> posts("han_kept_down").size() == 1, 5000);
        host.waitFor(() -> !kept("han_kept_down"), 5000);
    }

    @Test
    public void eachForegroundPostsASession() throws Exception {
        host.launch();
        host.idle(500);
        host.background();
        host.idle(1000); // the process counts as stopped 700 ms after its last activity paused
        // The count is taken only after the background, so it is the foreground's own session post
        // that raises it.
        int before = sessions().size();
        host.foreground();
        host.waitFor(() -> sessions().size() > before, 5000);
        List<JsonObject> all = sessions();
        // The newest session post is used, since the launch above may already have posted
        // sessions.
        JsonObject session = all.get(all.size() - 1);

        assertTrue(session.get("nature").isJsonObject());
        assertEquals(host.app.getPackageName(), session.get("pkg").getAsString());
    }

    @Test
    public void comingBackRestartsAtTheLaunchScreenAndAdScreensClose() {
        host.launch();
        host.waitFor(() -> host.top() instanceof MainActivity, 20000);
        Activity main = host.top();
        host.background();
        assertFalse(Adjust.resumed);
        host.foreground();
        // Coming back finishes the old main screen and puts a new RootActivity on top, as a fresh
        // launch would.
        assertTrue(main.isFinishing());
        assertTrue(host.top() instanceof RootActivity);

        // Resume/pause as the tracker reports them for one screen; a stopped ad screen is closed.
        ActivityController<Activity> ad = Robolectric.buildActivity(Activity.class,
                new Intent().setClassName(host.app, "com.google.android.gms.ads.AdActivity")).setup();
        assertTrue(Adjust.resumed);
        ad.pause().stop();
        assertFalse(Adjust.resumed);
        assertTrue(ad.get().isFinishing());
    }

    private static List<JsonObject> sessions() {
        return received(p -> p.has("nature"));
    }

    private static List<JsonObject> hanOpens() {
        return received(p -> p.has("inchoate") && p.get("inchoate").getAsString().equals("han_open")
                && p.get("app_id").getAsString().equals(DEVICE_ID));
    }

    /** The Play Store's part: its install-referrer service answers with the given referrer. */
    private void installPlayStore(String referrer) {
        // Registers the Play Store package, its referrer service and the
        // BIND_GET_INSTALL_REFERRER_SERVICE filter, then makes binding to that component return
        // the stub below. Its c(Bundle) answers every request with install_referrer set to the
        // given string.
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 80837300;
        shadowOf(host.app.getPackageManager()).installPackage(store);
        shadowOf(host.app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(host.app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(host.app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }
}
