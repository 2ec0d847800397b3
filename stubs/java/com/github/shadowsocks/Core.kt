// Stand-in for the Shadowsocks core module's `Core` object (not served here): the app's handles
// on the VPN core (application, notification intent, current profile, profile switch, service start).
package com.github.shadowsocks

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager

object Core {
    /** Set by the application's onCreate before anything else here is used. */
    @JvmStatic
    lateinit var app: Application

    /** Builds the intent a VPN notification opens. */
    @JvmStatic
    lateinit var configureIntent: (Context) -> PendingIntent

    @JvmStatic
    val notification: NotificationManager
        get() = app.getSystemService(NotificationManager::class.java)!!

    /** Id given to the last [switchProfile]; -1 before any. */
    private var currentId = -1L

    /** The profile whose id was last switched to, or null when there is none (or it was deleted). */
    @JvmStatic
    val currentProfile: ProfileManager.ExpandedProfile?
        get() = ProfileManager.getProfile(currentId)?.let { ProfileManager.ExpandedProfile(it) }

    /** Makes [id] the current profile; returns that profile, or null if the store has no such id. */
    @JvmStatic
    fun switchProfile(id: Long): Profile? {
        currentId = id
        return ProfileManager.getProfile(id)
    }

    /** Starts the VPN service; it connects to [currentProfile]. */
    @JvmStatic
    fun startService() {
        // Always the VPN service here; Shadowsocks picks the service class for its configured
        // mode.
        val intent = Intent(app, VpnService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) app.startForegroundService(intent)
        else app.startService(intent)
    }
}
