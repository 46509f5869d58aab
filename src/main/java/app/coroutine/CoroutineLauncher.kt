/*
 * Starts a suspending function with a receiver as a new coroutine, dispatching its first step
 * through the completion's interceptor with cancellation checks.
 */
package app.coroutine

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

internal object CoroutineLauncher {
    fun <R, T> startCoroutine(
        function: suspend (R) -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        try {
            val intercepted = function.createCoroutineUnintercepted(receiver, completion).intercepted()
            intercepted.resumeCancellableWith(Result.success(Unit))
        } catch (error: Throwable) {
            // A startup failure both completes the continuation and still propagates to the
            // caller.
            completion.resumeWith(Result.failure(error))
            throw error
        }
    }
}
