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
    val serializer: Mutex,
    val initializerState: BooleanRef,
    val lockState: ObjectRef<Any?>,
    val store: SingleProcessDataStore<Any?>
) : InitializerApi<Any?> {

    /**
     * Runs entirely under the mutex and is rejected once initializerState is true. The finally
     * block releases the lock even when the transform or the write throws.
     */
    override suspend fun updateData(i: suspend (Any?) -> Any?): Any? {
        val s = serializer as MutexImpl
        s.lock()
        try {
            if (initializerState.element) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val current = lockState.element
            val o2 = suspendCoroutineUninterceptedOrReturn<Any?> { cont ->
                i.startCoroutineUninterceptedOrReturn(current, cont as Continuation<Any?>)
            }
            // The value is written only if it differs (by equals) from the current one. lockState
            // changes only after writeData returns, so a failed write leaves the old value in
            // place.
            if (o2 != lockState.element) {
                store.writeData(o2)
                lockState.element = o2
            }
            return lockState.element
        } finally {
            s.unlock(null)
        }
    }
}

