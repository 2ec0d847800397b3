package app.reward

import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity
import kotlinx.coroutines.delay

// waits 3 seconds, then calls openDetails(false)
private suspend fun MainActivity.hideBarsAfterDelay() {
    // Cancelling the caller within these 3 seconds skips openDetails.
    delay(3000)
    openDetails(false)
}
