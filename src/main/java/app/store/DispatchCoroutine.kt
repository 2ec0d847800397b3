// SuspendLambda is internal to the Kotlin library (the compiled form of a suspend lambda); Result.value is its raw form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.store

import kotlin.coroutines.Continuation
import kotlin.Function2
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import androidx.datastore.core.DataMigrationInitializer
import androidx.datastore.core.DataMigration
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Suspend lambda that receives a DataStoreImpl and hands it, with the consumer list, to the shared
 * migration runner.
 */
class DispatchCoroutine(val consumer: List<Any?>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<DataStoreImpl, Continuation<Any?>, Any?> {

    var label: Int = 0
    var input: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = DispatchCoroutine(consumer, completion as Continuation<Any?>)
        coroutine.input = value
        return coroutine as Continuation<Unit>
    }

    override fun invoke(p1: DataStoreImpl, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as DispatchCoroutine).invokeSuspend(Unit)
    }

    // invoke starts the lambda with Unit, as its compiled form does.
    private fun invokeSuspend(result: Unit): Any? = invokeSuspend(Result.success(result))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The raw value or failure the resumption carries, as the compiled code reads it.
        val result: Any? = result.value
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                Result<Any?>(result).throwOnFailure()
                val api = input as DataStoreImpl
                val runner = DataMigrationInitializer.Companion
                // label is set before the call, so a resume after suspension lands in branch 1.
                // That branch only rethrows a failure, and Unit is returned whatever the
                // runner produced.
                label = 1
                if (runner.getInitializer(consumer as List<DataMigration<Any?>>).startCoroutineUninterceptedOrReturn(api, this) === suspended) {
                    return suspended
                }
            }
            1 -> Result<Any?>(result).throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}

