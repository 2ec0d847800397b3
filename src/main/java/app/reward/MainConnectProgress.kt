/*
 * Counts a progress label up while an interstitial for the connect scene is requested. Then, only
 * if the activity is still in the foreground and transitioning, it reports the wait time and opens
 * DetailsActivity. MainConnectProgress wraps the MainActivity extension as a suspend block that
 * Java code can launch.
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

// connecting-progress window before opening DetailsActivity
private suspend fun MainActivity.runConnectProgress() {
    showTransition(false)

    // Resetting both MainActivity fields lets each run count from 0 and time only itself.
    progress = 0
    startTime = System.currentTimeMillis()
    AdManager.loadInsertAd(AdScene.SCENE_INS_CON, this, 4)

    // 100 steps of maxWaitMillis / 100, about maxWaitMillis overall.
    while (progress < 100) {
        // The label is set before the increment, so it shows 0 % to 99 %, never 100 %.
        getBinding().progressText.text = "$progress %"
        progress++
        delay(maxWaitMillis / 100)
    }
    // If either flag is false, nothing is posted and no activity is started.
    if (isForeground && isTransitioning) {
        AppUtils.postStats(
            "han_connect_time",
            mapOf(
                "mmc" to (System.currentTimeMillis() - startTime).toString(),
                "uvpn" to AppUtils.vpnConnected.toString()
            )
        )
        showConnected()
        startActivity(Intent(this@runConnectProgress, DetailsActivity::class.java))
    }
}

/** The coroutine block the Java side launches; it runs [runConnectProgress]. */
class MainConnectProgress(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.runConnectProgress()
}
