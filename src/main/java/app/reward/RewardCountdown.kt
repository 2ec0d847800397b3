package app.reward

import app.node.AppUtils
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity
import kotlinx.coroutines.delay

// per-second countdown display update
private suspend fun RewardActivity.runRewardCountdown() {
    // Redraws each second while isActive; remainingMs can go negative after the interval.
    while (isActive) {
        val remainingMs =
            AppUtils.startTimeMs + AppUtils.retryIntervalMs - System.currentTimeMillis()
        binding.h.text = AppUtils.formatDuration(remainingMs)
        delay(1000)
    }
}
