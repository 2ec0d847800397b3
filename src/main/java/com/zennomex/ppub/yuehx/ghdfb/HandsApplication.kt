/*
 * Runs process-wide startup: it points the proxy Core at this app, sets its launch intent and
 * notification channels, clears stored profiles, opens preferences and remote config, and records
 * device values once on first launch. It then launches background jobs for the ad id, the location
 * lookup and the report flush, and posts a session on each foreground start. Order matters:
 * Core.app comes before the channel labels, preferences before the first-launch checks, and
 * hFireConfig before fetchRemoteConfig.
 */
package com.zennomex.ppub.yuehx.ghdfb

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.webkit.WebView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import app.node.ActivityTracker
import app.node.AdIdFetcher
import app.node.AppScope
import app.node.AppUtils
import app.node.GeoLocationService
import app.node.ReportFlushJob
import app.node.SessionPostJob
import app.referrer.InstallReferrerListener
import app.tracking.AnalyticsReporter

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.android.installreferrer.api.InstallReferrerClient
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import com.github.shadowsocks.Core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import remote.fetchRemoteConfig
import remote.hFireConfig

import com.github.shadowsocks.database.PrivateDatabase
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HandsApplication : Application(), LifecycleObserver {
  companion object {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences
    lateinit var appContext : Context
  }

  override fun onCreate() {
    super.onCreate()

    // This must be set first, because the channel labels below read their text through
    // Core.app.
    Core.app = this
    // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
    Core.configureIntent = { context: Context ->
      PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java),
          PendingIntent.FLAG_IMMUTABLE)
    }
    // Notification channels exist only from API 26. Re-creating an existing id updates its name,
    // but the importance the user has set is kept.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager = Core.notification
      notificationManager.createNotificationChannels(listOf(
          NotificationChannel(
              "service-vpn",
              Core.app.getText(R.string.service_vpn),
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                NotificationManager.IMPORTANCE_MIN else NotificationManager.IMPORTANCE_LOW),
          NotificationChannel(
              "service-proxy",
              Core.app.getText(R.string.service_proxy),
              NotificationManager.IMPORTANCE_LOW),
          NotificationChannel(
              "service-transproxy",
              Core.app.getText(R.string.service_transproxy),
              NotificationManager.IMPORTANCE_LOW)))
      // Removes the channel with this id if present, so it no longer shows in system settings.
      notificationManager.deleteNotificationChannel("service-nat")
    }
    // Runs on every process start, so profiles never survive a restart.
    PrivateDatabase.profileDao.deleteAll()

    sharedPreferences = this.getSharedPreferences("handas_preference", MODE_PRIVATE)
    appContext = this

    val remoteConfig = FirebaseRemoteConfig.getInstance()
    hFireConfig = remoteConfig
    // The minimum fetch interval is 1800 seconds, so fetches at most every 30 minutes.
    remoteConfig.setConfigSettingsAsync(
        FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1800).build())
    hFireConfig.setDefaultsAsync(R.xml.handas_data_server)
    fetchRemoteConfig()

    // True when the id is absent or empty. Absent gives "", isEmpty() is true and true != false,
    // so the block runs. A stored "abc" gives false and skips it.
    if (sharedPreferences.getString("handas_app_id", "")?.isEmpty() != false) {
      // remember whether a VPN was active at the first launch
      val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      val activeNetwork = manager.activeNetwork
      // There is no active network, or no capabilities for it, so both cases fall through to
      // storing false.
      val networkCapabilities = if (activeNetwork != null) manager.getNetworkCapabilities(activeNetwork) else null
      if (networkCapabilities != null) {
        // commit() writes synchronously on the main thread, so the value is on disk before the
        // next check.
        sharedPreferences.edit().putBoolean("handas_first_vpn_value",
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)).commit()
      } else {
        sharedPreferences.edit().putBoolean("handas_first_vpn_value", false).commit()
      }

      // Passing a null ANDROID_ID removes the key, so this block would run again on the next
      // launch.
      sharedPreferences.edit().putString("handas_app_id", Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)).commit()
      // Sent only inside the first-launch branch.
      AppUtils.postStats("han_open", null)
    }

    if (sharedPreferences.getString("handas_web_id", "")?.isEmpty() != false) {
      // WebView must be created on the UI thread, and onCreate runs there.
      sharedPreferences.edit().putString("handas_web_id", WebView(this).settings.userAgentString).commit()
    }

    // Launched in AppScope.scope on the IO dispatcher, so onCreate does not wait for it.
    AppScope.scope.launch(Dispatchers.IO) {
      AdIdFetcher(this@HandsApplication, null).invoke(this, null)
    }

    // The location lookup runs once per start; the details page shows its answer.
    AppScope.scope.launch(Dispatchers.IO) {
      // execute() is a blocking network call, hence the IO dispatcher. runCatching turns any
      // failure into null, and body() is null on a non-2xx reply.
      AppUtils.location = runCatching {
        Retrofit.Builder().baseUrl(AnalyticsReporter.serverUrl).addConverterFactory(GsonConverterFactory.create())
            .build().create(GeoLocationService::class.java).fetchLocation().execute().body()
      }.getOrNull()
    }

    val client = InstallReferrerClient.newBuilder(this).build()
    // The connection is set up asynchronously; the listener receives the client so it can query it
    // once connected.
    client.startConnection(InstallReferrerListener(client))

    // ProcessLifecycleOwner sends ON_START when the first activity starts, so onPostSession runs
    // each time the app returns to the foreground.
    ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    registerActivityLifecycleCallbacks(ActivityTracker())

    // Adjust errors are caught and printed so startup continues without attribution.
    try {
      Adjust.addSessionCallbackParameter("customer_user_id", Settings.Secure.getString(contentResolver,
        Settings.Secure.ANDROID_ID))
      val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
      config.setOnAttributionChangedListener { }
      // Delays the first session by 5.5 seconds, so parameters set by then go out with it.
      config.setDelayStart(5.5)
      Adjust.onCreate(config)
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }

    AppScope.scope.launch(Dispatchers.IO) {
      ReportFlushJob(null).invoke(this, null)
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onPostSession() {
    AppScope.scope.launch(Dispatchers.IO) {
      SessionPostJob(null).invoke(this, null)
    }
  }
}
