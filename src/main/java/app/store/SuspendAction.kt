/*
 * The Suppress annotation lets this file reach app.suspend types past Kotlin's visibility checks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.store

import app.suspend.SuspendResultContinuation
import kotlin.coroutines.Continuation

/**
 * Owner of the suspend method perform whose state app.suspend.SuspendCallContinuation keeps: perform(arg) in its
 * compiled form, which takes the continuation last.
 */
fun interface SuspendAction {
    fun perform(arg: Any?, continuation: Continuation<Any?>): Any?
}

/**
 * The suspend function whose state app.suspend.SuspendResultContinuation keeps. It only finishes a resumed call: a
 * failure is rethrown, otherwise the value the call was resumed with is its result.
 */
fun process(arg: Any?, continuation: Continuation<Any?>): Any? {
    // Any other Continuation type throws ClassCastException.
    val state = continuation as SuspendResultContinuation
    // throwOnFailure rethrows the stored exception when the call resumed with a failure.
    Result<Any?>(state.result).throwOnFailure()
    return state.result
}
