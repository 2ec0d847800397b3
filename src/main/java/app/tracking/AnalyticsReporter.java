/*
 * All requests share one OkHttpClient and serverUrl: postPayload posts to serverUrl + "stats", and
 * fetchClock sends a HEAD request to serverUrl itself. fetchClock stores the server-minus-device
 * offset that buildCommonParams adds to "tm"; until fetchClock succeeds, the offset is 0.
 * uploadCachedRecords replays the rows in cacheDao oldest first and removes each one only after
 * its post succeeds. reportAdRevenue sends one ad payment both to Adjust and as a han_ad_revenue
 * stat.
 */
package app.tracking;

import android.content.SharedPreferences;
import android.os.Build;

import androidx.room.Room;

import app.node.AppUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import kotlin.collections.MapsKt;
/**
 * Sends the app's stats and session posts, keeps the ones that fail in the app database and
 * uploads them later, and reports ad revenue.
 */
public final class AnalyticsReporter {
    /** Base URL of the app's servers (node pool, stats, geo lookup); the system property "handas.server" overrides it. */
    public static String serverUrl = System.getProperty("handas.server", "https://api.example/Bn/ywU/KEq/");
    public static final String depTag = "dp";
    public static final String sessionTag = "session";
    /**
     * Built when the class first loads, so HandsApplication.appContext must already be set. Room
     * rejects queries on the main thread by default, so getAll and delete need a background
     * thread.
     */
    public static final RetryDao cacheDao = Room.databaseBuilder(HandsApplication.appContext, AppDatabase.class, "handas_cache")
            .build().retryDao();

    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /** Server time minus device time, from the last fetchClock. */
    private static volatile long clockOffsetMs;

    private AnalyticsReporter() {}

    /**
     * Returns a new insertion-ordered map on each call; missing preferences become empty strings.
     */
    public static Map buildCommonParams() {
        SharedPreferences prefs = HandsApplication.sharedPreferences;
        Map<String, Object> params = new LinkedHashMap<>();
        // For example, a device time of 1000 and an offset of 250 give tm 1250.
        params.put("tm", System.currentTimeMillis() + clockOffsetMs);
        params.put("app_id", prefs.getString("handas_app_id", ""));
        params.put("adv_id", prefs.getString("handas_adv_id", ""));
        params.put("web_id", prefs.getString("handas_web_id", ""));
        params.put("pkg", HandsApplication.appContext.getPackageName());
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("lang", Locale.getDefault().toString());
        return params;
    }

    /** Posts one JSON body to the stats endpoint; an answer other than 2xx throws. */
    public static Response postPayload(String json) throws IOException {
        Request request = new Request.Builder().url(serverUrl + "stats").post(RequestBody.create(json, JSON)).build();
        // execute blocks the calling thread until the answer arrives.
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // Closed here because the caller never receives it. On success the caller owns the
            // open response and must close it, as uploadCachedRecords does.
            response.close();
            throw new IOException("stats post answered " + response.code());
        }
        return response;
    }

    /** Reads the server's clock from the Date header of its answer, for the "tm" param. */
    public static void fetchClock() {
        // try-with-resources closes the HEAD response. Any failure, such as no network, is printed
        // and the old offset is kept.
        try (Response response = client.newCall(new Request.Builder().url(serverUrl).head().build()).execute()) {
            Date serverDate = response.headers().getDate("Date");
            if (serverDate != null) {
                // For example, a server Date 5 seconds ahead of the device gives 5000.
                clockOffsetMs = serverDate.getTime() - System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the kept posts in order and removes each one sent; stops at the first failure. */
    public static void uploadCachedRecords() {
        List<RetryEntry> entries = cacheDao.getAll();
        for (RetryEntry entry : entries) {
            try {
                // On failure, this row and all later rows stay for the next call.
                postPayload(entry.json).close();
            } catch (Exception e) {
                return;
            }
            // A crash between the post and this delete sends the row again on the next upload.
            cacheDao.delete(entry);
        }
    }

    public static void reportAdRevenue(RevenueEvent event) {
        // For example, 1250000 micros gives 1.25 in the ad's currency.
        double value = event.adValue.getValueMicros() / 1_000_000.0;
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB);
        adRevenue.setRevenue(value, event.adValue.getCurrencyCode());
        // Without a response, the network is sent as an empty string.
        adRevenue.setAdRevenueNetwork(event.responseInfo == null ? "" : event.responseInfo.getMediationAdapterClassName());
        adRevenue.setAdRevenueUnit(event.adId);
        adRevenue.setAdRevenuePlacement(event.scene);
        Adjust.trackAdRevenue(adRevenue);
        // value is sent in its string form, for example "1.25".
        AppUtils.postStats("han_ad_revenue", MapsKt.mapOf(new Pair("value", String.valueOf(value)),
                new Pair("currency", event.adValue.getCurrencyCode()), new Pair("yname", event.adType),
                new Pair("yid", event.adId), new Pair("miss", event.scene), new Pair("load_node", event.loadNode),
                new Pair("node", event.currentNode)));
    }
}
