package app.reward

import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// wait until 3 seconds after startTime, cancel the loading job, fill the progress bar,
// then show the open ad
private suspend fun RootActivity.waitForSplash(adId: String) {
    // Waits out the rest of 3 seconds since startTime; a non-positive delay returns at once.
    delay(startTime + 3000 - System.currentTimeMillis())
    // loadJob may be null, and then nothing is cancelled.
    loadJob?.cancel()
    getBinding().progressBar.progress = 100
    showOpenAd(adId)
}

/** The coroutine block the Java side launches; it runs [waitForSplash]. */
class RootSplashWait(private val activity: RootActivity, private val adId: String) :
    suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.waitForSplash(adId)
}
