package app.reward

import android.animation.ObjectAnimator
import android.view.View
import app.node.AppUtils
import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// advances the progress text by 1% per step up to 100%, posts the elapsed time,
// then calls showRewardAd(null)
private suspend fun RewardActivity.animateRewardProgress() {
    getBinding().loadingView.visibility = View.VISIBLE
    (progressAnimator.value as ObjectAnimator).start()

    // Starts from the current pendingCount; at 100 or more, it goes straight to the stats.
    if (pendingCount < 100) {
        delay(maxWaitMillis / 100)
        // From 0, that is 100 waits of maxWaitMillis / 100, so 100 % shows after about
        // maxWaitMillis.
        while (true) {
            pendingCount++
            getBinding().progressText.text = "$pendingCount %"
            if (pendingCount >= 100) break
            delay(maxWaitMillis / 100)
        }
    }

    AppUtils.postStats(
        "addtime_time",
        mapOf(
            "mmc" to (System.currentTimeMillis() - startTime).toString(),
            "uvpn" to AppUtils.vpnConnected.toString(),
        ),
    )

    showRewardAd(null)
}

/** The coroutine block the Java side launches; it runs [animateRewardProgress]. */
class RewardProgressAnimator(private val activity: RewardActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.animateRewardProgress()
}
