/*
 * Runs a suspending block at once on the calling thread with the given receiver and a scope
 * coroutine as its continuation, then completes that scope with the block's result, rethrowing the
 * cause of an exceptional completion.
 */
package app.coroutine

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

internal object CoroutineRunner {
    fun <T> runAndAwait(
        continuation: ScopeCoroutine<T>,
        value: ScopeCoroutine<T>,
        function: suspend ScopeCoroutine<T>.() -> T
    ): Any? {
        val result = try {
            function.startCoroutineUninterceptedOrReturn(value, continuation)
        } catch (error: Throwable) {
            // A synchronous throw becomes an exceptional result so it completes the scope like any
            // other failure.
            CompletedExceptionally(error)
        }

        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

        return when (val outcome = continuation.makeCompletingOnce(result)) {
            // Children are still active, so the caller suspends until the scope finishes.
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> throw outcome.cause
            else -> outcome.unboxState()
        }
    }
}
