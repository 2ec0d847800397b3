package app.reward

import com.zennomex.ppub.yuehx.ghdfb.activity.RewardActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// show 100%, wait until 3 seconds after startTime, then call showRewardAd
private suspend fun RewardActivity.navigateAfterReward(adId: String) {
    getBinding().progressText.text = "100%"
    val remainTime = 3000 + startTime - System.currentTimeMillis()
    // Once 3 seconds have already passed, remainTime is non-positive and delay returns at once.
    delay(remainTime)
    showRewardAd(adId)
}

/** The coroutine block the Java side launches; it runs [navigateAfterReward]. */
class RewardProgressNavigate(private val activity: RewardActivity, private val adId: String) :
    suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.navigateAfterReward(adId)
}
