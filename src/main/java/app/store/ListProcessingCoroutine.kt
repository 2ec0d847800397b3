// SuspendLambda is internal to the Kotlin library (the compiled form of a suspend lambda); Result.value is its raw form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.store

import androidx.datastore.core.DataMigration
import kotlin.coroutines.Continuation
import kotlin.Function2
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Walks elements one at a time. Between resumptions the destination list is kept in collected, the
 * iterator in iterator, and the running value in current.
 */
class ListProcessingCoroutine(val elements: List<Any?>, val destination: MutableList<Any?>, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Continuation<Any?>, Any?> {

    var collected: Any? = null
    var iterator: Iterator<Any?>? = null
    var current: Any? = null
    var migration: DataMigration<Any?>? = null
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = ListProcessingCoroutine(elements, destination, completion as Continuation<Any?>)
        coroutine.collected = value
        return coroutine as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as ListProcessingCoroutine).invokeSuspend(Unit)
    }

    // invoke starts the lambda with Unit, as its compiled form does.
    private fun invokeSuspend(result: Unit): Any? = invokeSuspend(Result.success(result))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The raw value or failure the resumption carries, as the compiled code reads it.
        val result: Any? = result.value
        var value = result
        val elementIterator: Iterator<Any?>?
        val list: MutableList<Any?>?
        when (label) {
            0 -> {
                Result<Any?>(value).throwOnFailure()
                // On first entry, collected still holds the argument given to create. That
                // argument becomes the running value.
                value = collected
                elementIterator = elements.iterator()
                list = destination
            }
            1 -> {
                // Resumed with the element's boolean check result
                val previous = current
                elementIterator = iterator
                list = collected as MutableList<Any?>?
                Result<Any?>(value).throwOnFailure()
                if (value as Boolean) {
                    list!!.add(PendingStep(migration))
                    collected = list
                    iterator = elementIterator
                    current = null
                    label = 2
                    return goOn(DataMigration<Any?>::migrate.startCoroutineUninterceptedOrReturn(migration!!, previous, this))
                }
                value = previous
            }
            2 -> {
                elementIterator = iterator
                list = collected as MutableList<Any?>?
                Result<Any?>(value).throwOnFailure()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // With an empty elements list, the value passed to create is returned unchanged.
        if (!elementIterator!!.hasNext()) {
            return value
        }
        migration = elementIterator.next() as DataMigration<Any?>
        collected = list
        iterator = elementIterator
        current = value
        label = 1
        return goOn(DataMigration<Any?>::shouldMigrate.startCoroutineUninterceptedOrReturn(migration!!, value, this))
    }

    // A call that did not suspend goes on at once, as a resumption with its result would.
    private fun goOn(call: Any?): Any? = if (call === COROUTINE_SUSPENDED) call else invokeSuspend(Result.success(call))
}
