/*
 * Drives the launch screen's progress bar from a suspend loop that RootActivity runs as a
 * coroutine body, then hands control to showOpenAd(null).
 */
package screens

import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// fills the launch progress bar by 1% per step from pendingCount, about maxWaitMillis from 0,
// then calls showOpenAd(null), which shows a cached open ad or moves on to the main screen
private suspend fun RootActivity.runRootProgress() {
    // Starting from a nonzero pendingCount shortens the wait: at 40 with maxWaitMillis 5000 the
    // loop makes 60 steps of 50 ms, about 3 s.
    while (pendingCount < 100) {
        delay(maxWaitMillis / 100)
        pendingCount++
        getBinding().progressBar.progress = pendingCount
    }
    showOpenAd(null)
}

/** The coroutine block the Java side launches; it runs [runRootProgress]. */
class RootProgressTask(private val activity: RootActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.runRootProgress()
}
