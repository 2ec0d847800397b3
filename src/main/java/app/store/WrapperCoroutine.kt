// SuspendLambda is internal to the Kotlin library (the compiled form of a suspend lambda); Result.value is its raw form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.store

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlin.Function2
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Runs block once with name. The scope handed to create is not stored or passed on.
 */
class WrapperCoroutine(
    val name: Any?,
    completion: Continuation<Any?>?,
    val block: Function2<Any?, Continuation<Any?>, Any?>
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val block = this.block
        return WrapperCoroutine(name, completion as Continuation<Any?>, block) as Continuation<Unit>
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as WrapperCoroutine).invokeSuspend(Unit)
    }

    // invoke starts the lambda with Unit, as its compiled form does.
    private fun invokeSuspend(result: Unit): Any? = invokeSuspend(Result.success(result))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The raw value or failure the resumption carries, as the compiled code reads it.
        val result: Any? = result.value
        var value = result
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                Result<Any?>(value).throwOnFailure()
                // label is set before invoking block, so a resume after suspension lands in branch
                // 1. The value it resumes with is then returned as the block's result.
                label = 1
                value = block.invoke(name, this)
                if (value === suspended) {
                    return suspended
                }
            }
            1 -> Result<Any?>(value).throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return value
    }
}
