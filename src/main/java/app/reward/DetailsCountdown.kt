package app.reward

import app.node.AppUtils
import com.zennomex.ppub.yuehx.ghdfb.activity.DetailsActivity
import kotlinx.coroutines.delay

private suspend fun DetailsActivity.runCountdown() {
    // Ticks each second while resumed; remainingMs goes negative once the interval passes.
    while (isResumed) {
        val remainingMs =
            AppUtils.startTimeMs + AppUtils.retryIntervalMs - System.currentTimeMillis()
        binding.n.text = AppUtils.formatDuration(remainingMs)
        delay(1000)
    }
}
