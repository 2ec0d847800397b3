/*
 * Updates the data during DataStore initialization, one call at a time. Each call takes the shared
 * mutex and is refused once initializerState is set. It passes the value held in lockState to
 * transform and writes the result only when it differs. The mutex, flag and reference come from
 * the caller, so the caller decides when initialization counts as complete.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE")

package app.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.MutexImpl
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import androidx.datastore.core.InitializerApi
import androidx.datastore.core.SingleProcessDataStore
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class DataStoreImpl(
    val mutex: Mutex,
    val initializerState: BooleanRef,
    val lockState: ObjectRef<Any?>,
    val store: SingleProcessDataStore<Any?>
) : InitializerApi<Any?> {

    override suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        val mutexImpl = mutex as MutexImpl
        mutexImpl.lock()
        try {
            if (initializerState.element) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val current = lockState.element
            val newData = suspendCoroutineUninterceptedOrReturn<Any?> { cont ->
                transform.startCoroutineUninterceptedOrReturn(current, cont as Continuation<Any?>)
            }
            // The check uses equals, so a new object equal to the held value skips both the store
            // write and the update of lockState.
            if (newData != lockState.element) {
                store.writeData(newData)
                lockState.element = newData
            }
            return lockState.element
        } finally {
            // Unlocking in finally releases the mutex even when transform or writeData throws.
            mutexImpl.unlock(null)
        }
    }
}

