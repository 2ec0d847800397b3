/*
 * Mirrors the connect variant but ends in openDetails(true). The wrapper class lets Java code use
 * it as a coroutine block.
 */
package app.reward

import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// waits 3 seconds, then calls openDetails(true)
private suspend fun MainActivity.openDisconnectDetailsAfterDelay() {
    // Cancelling the caller within these 3 seconds skips openDetails.
    delay(3000)
    openDetails(true)
}

/** The coroutine block the Java side launches; it runs [openDisconnectDetailsAfterDelay]. */
class MainDelayedDisconnectDetails(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
  /**
   * Ignores scope and runs on whatever dispatcher the launching coroutine uses.
   */
  override suspend fun invoke(scope: CoroutineScope) = activity.openDisconnectDetailsAfterDelay()
}
