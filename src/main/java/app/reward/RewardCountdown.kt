package app.reward

import app.node.AppUtils
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

// per-second countdown display update
private suspend fun RewardActivity.runRewardCountdown() {
    // Redraws each second while isActive; remainingMs can go negative after the time limit.
    while (coroutineContext.isActive) {
        val remainingMs =
            AppUtils.startTimeMs + AppUtils.timeLimitMs - System.currentTimeMillis()
        getBinding().timeText.text = AppUtils.formatDuration(remainingMs)
        delay(1000)
    }
}

/** The coroutine block the Java side launches; it runs [runRewardCountdown]. */
class RewardCountdown(private val activity: RewardActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.runRewardCountdown()
}
