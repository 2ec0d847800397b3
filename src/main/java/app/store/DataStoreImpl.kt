package app.store

import continuation.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import locks.Mutex
import locks.MutexImpl
import support.BooleanRef
import support.ObjectRef

class DataStoreImpl(
    val serializer: Mutex,
    val initializerState: BooleanRef,
    val lockState: ObjectRef<Any?>,
    val store: DataStoreFiles
) {

    /**
     * Runs entirely under the mutex and is rejected once initializerState is true. The finally
     * block releases the lock even when the transform or the write throws.
     */
    suspend fun updateData(i: ListProcessingCoroutine): Any? {
        val s = serializer as MutexImpl
        s.lock()
        try {
            if (initializerState.value) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val current = lockState.value
            val o2 = suspendCoroutineUninterceptedOrReturn<Any?> { cont ->
                i.invoke(current, cont as Continuation<Any?>)
            }
            // The value is written only if it differs (by equals) from the current one. lockState
            // changes only after writeData returns, so a failed write leaves the old value in
            // place.
            if (o2 != lockState.value) {
                store.writeData(o2)
                lockState.value = o2
            }
            return lockState.value
        } finally {
            s.unlock(null)
        }
    }
}
