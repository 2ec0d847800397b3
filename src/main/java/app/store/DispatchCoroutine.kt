package app.store

import base.UnitResult
import continuation.Continuation
import functions.Function2
import intrinsics.CoroutineSuspend
import lambdas.SuspendLambda
import migration.MigrationRunner
import registry.Singletons
import util.CoroutineUtil

/**
 * Suspend lambda that receives a DataStoreImpl and hands it, with the consumer list, to the shared
 * migration runner.
 */
class DispatchCoroutine(val consumer: List<Any?>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<DataStoreImpl, Continuation<Any?>, Any?> {

    var label: Int = 0
    var input: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<UnitResult> {
        val coroutine = DispatchCoroutine(consumer, completion as Continuation<Any?>)
        coroutine.input = value
        return coroutine as Continuation<UnitResult>
    }

    override fun invoke(p1: DataStoreImpl, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as DispatchCoroutine).invokeSuspend(UnitResult)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSuspend.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                CoroutineUtil.throwOnFailure(result)
                val api = input as DataStoreImpl
                val runner = Singletons.migrationRunner
                // label is set before the call, so a resume after suspension lands in branch 1.
                // That branch only rethrows a failure, and UnitResult is returned whatever the
                // runner produced.
                label = 1
                if (MigrationRunner.run(runner, consumer, api, this) === suspended) {
                    return suspended
                }
            }
            1 -> CoroutineUtil.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return UnitResult
    }
}
