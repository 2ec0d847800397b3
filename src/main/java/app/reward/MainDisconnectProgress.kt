/*
 * Shows the disconnect transition and moves a progress label from 0 % to 99 % over about
 * maxWaitMillis while an interstitial for the disconnect scene loads. Then, only when the activity
 * is still in the foreground and transitioning, it posts the elapsed time and starts
 * DetailsActivity with han_disconnect_run set to true. MainDisconnectProgress exposes this as a
 * suspend block for Java callers.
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

private suspend fun MainActivity.runDisconnectProgress() {
    showTransition(true)
    // Resetting progress and startTime lets a repeated run count from 0 and measure only its own
    // duration.
    progress = 0
    startTime = System.currentTimeMillis()
    AdManager.loadInsertAd(AdScene.SCENE_INS_DIS, this, 4)

    // 100 steps of maxWaitMillis / 100, about maxWaitMillis in total; the label last shows 99 %.
    while (progress < 100) {
        getBinding().progressText.text = "$progress %"
        progress++
        delay(maxWaitMillis / 100)
    }
    if (isForeground && isTransitioning) {
        AppUtils.postStats(
            "han_disconnect_wc_time",
            mapOf(
                "mmc" to (System.currentTimeMillis() - startTime).toString(),
                "uvpn" to AppUtils.vpnConnected.toString()
            )
        )
        val intent = Intent(
            this@runDisconnectProgress,
            DetailsActivity::class.java
        ).apply {
            putExtra("han_disconnect_run", true)
        }
        startActivity(intent)
    }
}

/** The coroutine block the Java side launches; it runs [runDisconnectProgress]. */
class MainDisconnectProgress(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.runDisconnectProgress()
}
