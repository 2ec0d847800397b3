package app.reward

import android.content.Intent
import app.node.AppUtils
import com.zennomex.ppub.yuehx.ghdfb.R
import com.github.shadowsocks.Core
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Updates the remaining time each second; when it runs out, it stops itself and sends the close
 * broadcast.
 */
private suspend fun MainActivity.runDisconnectCountdown() {
    getBinding().timerText.setTextColor(getColor(R.color.greco))
    while (isActive) {
        val remainingMs =
            AppUtils.startTimeMs + AppUtils.timeLimitMs - System.currentTimeMillis()
        // Clearing isActive ends the loop after this pass with no further delay.
        if (remainingMs <= 0) {
            // time is up: close the shadowsocks service and reset the time limit
            isActive = false
            Core.app.sendBroadcast(
                Intent("com.github.shadowsocks.CLOSE")
                    .setPackage(Core.app.packageName)
            )
            // Restores the default time limit and clears vpnConnected for later countdowns.
            AppUtils.timeLimitMs = AppUtils.DEFAULT_TIME_LIMIT_MS
            AppUtils.vpnConnected = false
            AppUtils.postStats("han_disconnection_ture", null)
        } else {
            if (isForeground) {
                // Only drawn in the foreground, but the countdown keeps running in the background.
                getBinding().timerText.text = AppUtils.formatDuration(
                    AppUtils.startTimeMs + AppUtils.timeLimitMs - System.currentTimeMillis()
                )
            }
            delay(1000)
        }

    }
}

/** The coroutine block the Java side launches; it runs [runDisconnectCountdown]. */
class MainDisconnectCountdown(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.runDisconnectCountdown()
}
