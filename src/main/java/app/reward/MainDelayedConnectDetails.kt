/*
 * Wraps the delayed call as an object of type suspend (CoroutineScope) -> Unit, so Java code can
 * pass it as a coroutine's block.
 */
package app.reward

import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// waits 3 seconds, then calls openDetails(false)
private suspend fun MainActivity.openConnectDetailsAfterDelay() {
    // Cancelling the caller within these 3 seconds skips openDetails.
    delay(3000)
    openDetails(false)
}

/** The coroutine block the Java side launches; it runs [openConnectDetailsAfterDelay]. */
class MainDelayedConnectDetails(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is ignored; the activity captured at construction receives the call.
   */
  override suspend fun invoke(scope: CoroutineScope) = activity.openConnectDetailsAfterDelay()
}
