/*
 * Shows the disconnect transition, loads an interstitial for the disconnect scene and steps a
 * progress label once per maxWaitMillis / 100. After the loop it acts only if the activity is
 * still foreground and transitioning: it posts the elapsed time and opens DetailsActivity with
 * han_disconnect_run set to true. MainDisconnectRunProgress wraps this as a suspend block for Java
 * callers.
 */
package app.reward

import ad.cache.AdManager
import ad.cache.AdScene
import android.content.Intent
import app.node.AppUtils
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity
import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// runs the disconnect progress, then opens DetailsActivity
private suspend fun MainActivity.runDisconnectRunProgress() {
    showTransition(true)
    progress = 0
    startTime = System.currentTimeMillis()
    AdManager.loadInsertAd(AdScene.SCENE_INS_DIS, this, 4)
    // 100 steps of maxWaitMillis / 100 take about maxWaitMillis; the text stops at 99 %, not 100 %.
    while (progress < 100) {
        getBinding().progressText.text = "$progress %"
        progress++
        delay(maxWaitMillis / 100)
    }
    // If either flag is false, the run ends with no stats post and no navigation.
    if (isForeground && isTransitioning) {
        // mmc is milliseconds since startTime, so with a maxWaitMillis of 2000 it is at least
        // about 2000. uvpn is vpnConnected as text.
        AppUtils.postStats(
            "han_disconnect_wc_time",
            mapOf(
                "mmc" to (System.currentTimeMillis() - startTime).toString(),
                "uvpn" to AppUtils.vpnConnected.toString()
            )
        )
        val intent = Intent(
            this@runDisconnectRunProgress,
            DetailsActivity::class.java
        ).apply {
            putExtra("han_disconnect_run", true)
        }
        startActivity(intent)
    }
}

/** The coroutine block the Java side launches; it runs [runDisconnectRunProgress]. */
class MainDisconnectRunProgress(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.runDisconnectRunProgress()
}
