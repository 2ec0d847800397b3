@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package ad.cache

import com.google.android.gms.ads.AdValue
import com.github.shadowsocks.Core
import com.google.android.gms.ads.interstitial.InterstitialAd
import app.tracking.RevenueEvent
import app.tracking.AnalyticsReporter
import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function2
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.cancel
import java.util.Locale

/**
 * Suspend lambda that takes the node name recorded for adId out of AdManager.loadNodeNames, runs SdkInitCoroutine
 * on the main dispatcher, then reports a "type_insert" revenue event and cancels its own scope.
 */
class TypeInsertCoroutine(
    val adId: String,
    val adValue: AdValue,
    val insertAd: InterstitialAd,
    val adScene: AdScene,
    val appContext: Context,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    var savedLoadNode: String? = null
    var state: Int = 0
    var scope: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = TypeInsertCoroutine(
            adId, adValue, insertAd, adScene, appContext,
            completion as Continuation<Any?>
        )
        coroutine.scope = value
        return coroutine as Continuation<Unit>
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as TypeInsertCoroutine).invokeSuspend(Unit)
    }

    private fun invokeSuspend(result: Unit): Any? = invokeSuspend(Result.success(result))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        @Suppress("NAME_SHADOWING")
        val result: Any? = result.value
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val loadNode: String?
        val currentScope: CoroutineScope
        // state 0 is the first entry and state 1 is the resume after withContext suspended.
        // loadNode and scope are copied into fields before suspending because locals are lost when
        // the method returns.
        when (state) {
            0 -> {
                Result<Any?>(result).throwOnFailure()
                currentScope = scope as CoroutineScope
                val loadNodeNames = AdManager.loadNodeNames
                // The value is removed as soon as it is read, so a later run for the same adId
                // finds nothing. A missing adId gives null, which is reported as "".
                loadNode = loadNodeNames[adId] as String?
                loadNodeNames.remove(adId)
                val mainDispatcher = Dispatchers.Main
                val task = SdkInitCoroutine(appContext, null)
                scope = currentScope
                savedLoadNode = loadNode
                state = 1
                // Runs the task on the main dispatcher before reporting
                if (suspend { withContext(mainDispatcher, task as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                    return suspended
                }
            }
            1 -> {
                loadNode = savedLoadNode
                currentScope = scope as CoroutineScope
                Result<Any?>(result).throwOnFailure()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val info = insertAd.responseInfo
        AnalyticsReporter.reportAdRevenue(
            RevenueEvent(
                adValue, info, "type_insert", adId, adScene.name.lowercase(Locale.getDefault()), loadNode ?: "",
                Core.currentProfile?.main?.name ?: ""
            ))
        // The scope is cancelled only after the report call returns.
        currentScope.cancel()
        return Unit
    }
}
