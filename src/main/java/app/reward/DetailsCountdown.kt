package app.reward

import app.node.AppUtils
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private suspend fun DetailsActivity.runCountdown() {
    // Ticks each second while resumed; remainingMs goes negative once the time limit passes.
    while (isResumed) {
        val remainingMs =
            AppUtils.startTimeMs + AppUtils.timeLimitMs - System.currentTimeMillis()
        getBinding().durationText.text = AppUtils.formatDuration(remainingMs)
        delay(1000)
    }
}

/** The coroutine block the Java side launches; it runs [runCountdown]. */
class DetailsCountdown(private val activity: DetailsActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.runCountdown()
}
