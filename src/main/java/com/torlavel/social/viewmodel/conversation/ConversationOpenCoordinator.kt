package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationPrefetchSnapshot
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Both counters start at zero, the same value as NO_ACTIVE_REQUEST.
 */
class ConversationOpenCoordinator {
    private val requestCounter = AtomicLong(0L)

    /** Starts a new open; it replaces any earlier one, whose commit is then refused. */
    fun begin(sessionId: String): ConversationOpenRequest {
        val request = ConversationOpenRequest(sharedRequestCounter.incrementAndGet(), sessionId)
        requestCounter.set(request.id)
        return request
    }

    /** Runs [commit] only while [preparation] is still the latest open and [canCommit] holds. */
    @Synchronized
    fun commitIfLatest(
        preparation: ConversationOpenPreparation,
        canCommit: () -> Boolean,
        commit: () -> Unit,
    ): Boolean {
        if (requestCounter.get() != preparation.request.id || !canCommit()) return false
        commit()
        requestCounter.set(NO_ACTIVE_REQUEST)
        return true
    }

    fun invalidate() {
        requestCounter.set(NO_ACTIVE_REQUEST)
    }

    companion object {
        const val NO_ACTIVE_REQUEST = 0L
        private val sharedRequestCounter = AtomicLong(0L)

        // Loads the snapshot and waits for the IME in parallel; a failed snapshot load yields null.
        suspend fun prepare(
            request: ConversationOpenRequest,
            loadSnapshot: suspend () -> ConversationPrefetchSnapshot?,
            awaitIme: suspend () -> Unit
        ): ConversationOpenPreparation = coroutineScope {
            // The snapshot load and the IME wait start together, so the open waits only as long as
            // the slower of the two.
            val snapshotDeferred = async {
                try {
                    loadSnapshot()
                } catch (cancelled: CancellationException) {
                    // Rethrow cancellation so that cancelling the scope stops the open instead of
                    // turning it into a null snapshot.
                    throw cancelled
                } catch (_: Exception) {
                    // Any other failure gives a null snapshot. The IME wait is still awaited and
                    // the open still goes ahead.
                    null
                }
            }
            val imeDeferred = async { awaitIme() }
            val prefetchSnapshot = snapshotDeferred.await()
            // The result is built only after both tasks finish. If awaitIme throws, coroutineScope
            // cancels the snapshot load and the error reaches the caller.
            imeDeferred.await()
            ConversationOpenPreparation(request, prefetchSnapshot)
        }
    }
}
