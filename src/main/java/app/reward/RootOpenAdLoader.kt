package app.reward

import ad.cache.AdEventType
import ad.cache.AdManager
import ad.cache.AdScene
import ad.cache.AdType
import ad.cache.HanEventData
import ad.cache.OpenLoadCallback
import ad.cache.TimedAdCache
import app.node.AppUtils
import app.referrer.ChannelTracker
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import org.greenrobot.eventbus.EventBus
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Loads open ads for every unit in AdManager.openIds; the round posts at most one OPEN_SUCCESS or
 * OPEN_FAIL event, guarded by hasReported.
 */
private suspend fun RootActivity.loadOpenAd() {
    // With coolStart it waits 3000 ms first, and the round is tagged SCENE_OPEN_COOL instead of
    // SCENE_OPEN_HOT.
    if (AppUtils.coolStart) {
        delay(3000)
    }

    AdManager.refreshConfig()
    // Drops every cached open ad that is no longer fresh before the config checks below.
    for (unitId in AdManager.openIds) {
        if (AdManager.adCache[unitId] != null && !(AdManager.adCache[unitId] as TimedAdCache).isFresh()) {
            AdManager.adCache.remove(unitId)
        }
    }

    val scene =
        if (AppUtils.coolStart) AdScene.SCENE_OPEN_COOL else AdScene.SCENE_OPEN_HOT

    // set once a result event (fail or success) has been posted; shared with the
    // load callbacks so that at most one result is posted
    val hasReported = Ref.BooleanRef()
    // state shared by all load callbacks of this round
    val sharedLoadState = Ref.IntRef()

    if (AdManager.canShowAd(AdType.TYPE_OPEN)) {
        val scenes = AdManager.openSceneSwitches.values.toList()
        val showKey = AdManager.serverShowKey
        // When ChannelTracker is unblocked, only the server show key allows loading; otherwise the
        // alternate key does too.
        val shouldLoad = if (ChannelTracker.isUnblocked()) {
            scenes.contains(showKey)
        } else {
            scenes.contains(showKey) || scenes.contains(AdManager.alternateShowKey)
        }

        // hasReported is still false here, so one OPEN_FAIL is posted before returning.
        if (!shouldLoad) {
            if (!hasReported.element) {
                hasReported.element = true
                EventBus.getDefault().post(HanEventData(AdEventType.OPEN_FAIL, "", scene))
            }
            return
        }
    } else {
        if (!hasReported.element) {
            hasReported.element = true
            EventBus.getDefault().post(HanEventData(AdEventType.OPEN_FAIL, "", scene))
        }
        return
    }

    for (adUnitId in AdManager.openIds) {
        // Units with a request already in flight are skipped.
        if (AdManager.loadingFlags[adUnitId] == true) {
            continue
        }

        val cachedAd = AdManager.adCache[adUnitId] as TimedAdCache?
        if (cachedAd != null && cachedAd.isFresh()) {
            // a fresh cached ad counts as a successful load
            if (!hasReported.element) {
                hasReported.element = true
                EventBus.getDefault().post(HanEventData(AdEventType.OPEN_SUCCESS, adUnitId, scene))
            }
            continue
        }

        // A cached ad that is not fresh is removed before reloading.
        if (cachedAd != null) {
            AdManager.adCache.remove(adUnitId)
        }

        AdManager.loadingFlags[adUnitId] = true
        AppUtils.postStats("han_qq_cshu", mapOf("yid" to adUnitId, "yname" to "type_open"))
        val startTime = System.currentTimeMillis()

        // Each unit gets its own start time, but all callbacks share hasReported and
        // sharedLoadState.
        AppOpenAd.load(
            this@loadOpenAd,
            adUnitId,
            AdRequest.Builder().build(),
            OpenLoadCallback(startTime, scene, adUnitId, hasReported, sharedLoadState)
        )
    }
}

/** The coroutine block the Java side launches; it runs [loadOpenAd]. */
class RootOpenAdLoader(private val activity: RootActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = activity.loadOpenAd()
}
