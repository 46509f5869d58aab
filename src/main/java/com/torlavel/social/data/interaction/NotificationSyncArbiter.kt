/*
 * Runs notification sync work for one kind on a single worker coroutine launched in the given
 * scope. Callers record pending work under a lock and send a wakeup, and the worker drains that
 * state, always running a pending first-page sync before an append. Repeated first-page requests
 * merge into one mode, and concurrent append calls share one deferred result. Closing the arbiter,
 * or the worker ending, marks it closed, drops pending work and cancels any waiting append.
 */
package com.torlavel.social.data.interaction

import com.torlavel.social.model.interaction.NotificationKind
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import app.notification.NotificationBoxInvalidation

class NotificationSyncArbiter(
    private val kind: NotificationKind,
    scope: CoroutineScope,
    private val syncFirstPage: suspend (NotificationFirstPageMode) -> Result<NotificationSyncResult>,
    private val appendPage: suspend () -> Result<NotificationSyncResult>,
) {
    sealed interface Request {
        data class FirstPage(val mode: NotificationFirstPageMode) : Request
        data class Append(val completion: CompletableDeferred<Result<NotificationSyncResult>>) : Request
    }

    /**
     * Conflated, so many sends before the worker runs cause one pass; one pass is enough because
     * the inner loop drains all pending state.
     */
    private val wakeups = Channel<Unit>(Channel.CONFLATED)
    private val lock = Any()
    private var pendingMode: NotificationFirstPageMode? = null
    private var pendingAppend: CompletableDeferred<Result<NotificationSyncResult>>? = null
    private var closed = false

    private val worker = scope.launch {
        try {
            for (unused in wakeups) {
                // Drain pending work; a first-page sync is taken before an append.
                while (true) {
                    currentCoroutineContext().ensureActive()
                    // Reading and clearing under the lock keeps it consistent with the enqueue
                    // methods; null (closed or nothing pending) leaves the loop to wait for the
                    // next wakeup.
                    val request = synchronized(lock) {
                        val mode = pendingMode
                        val append = pendingAppend
                        when {
                            closed -> null
                            mode != null -> {
                                pendingMode = null
                                Request.FirstPage(mode)
                            }
                            append != null -> {
                                pendingAppend = null
                                Request.Append(append)
                            }
                            else -> null
                        }
                    } ?: break
                    when (request) {
                        is Request.FirstPage -> safeSync { syncFirstPage(request.mode) }
                        is Request.Append -> try {
                            request.completion.complete(safeSync { appendPage() })
                        } finally {
                            // Has no effect once completed; if safeSync throws instead, cancelling
                            // stops the awaiting caller from waiting forever.
                            request.completion.cancel()
                        }
                    }
                }
            }
        } finally {
            // Also run from invokeOnCompletion below, which covers a job cancelled before its body
            // starts; a repeat call only sets flags again and closes an already closed channel.
            clearPending()
        }
    }.also { job ->
        job.invokeOnCompletion { clearPending() }
    }

    private fun enqueueFirstPage(mode: NotificationFirstPageMode): Boolean {
        synchronized(lock) {
            if (closed || !worker.isActive) return false
            // Replace wins: pending MergeHead plus Replace gives Replace, pending Replace plus
            // MergeHead stays Replace, and nothing pending plus MergeHead gives MergeHead.
            pendingMode = when {
                pendingMode == NotificationFirstPageMode.Replace ||
                    mode == NotificationFirstPageMode.Replace ->
                    NotificationFirstPageMode.Replace
                else -> NotificationFirstPageMode.MergeHead
            }
        }
        wakeups.trySend(Unit)
        return true
    }

    /**
     * False when the kind differs or the arbiter is closed or its worker is no longer active.
     */
    fun onInvalidation(invalidation: NotificationBoxInvalidation): Boolean =
        invalidation.kind == kind && enqueueFirstPage(NotificationFirstPageMode.MergeHead)

    suspend fun requestAppend(): Result<NotificationSyncResult> {
        val completion = synchronized(lock) {
            if (closed || !worker.isActive) {
                throw CancellationException("Notification page is closed")
            }
            // A second call before the worker takes the request reuses the same deferred, so both
            // callers get the result of one appendPage run.
            pendingAppend ?: CompletableDeferred<Result<NotificationSyncResult>>().also {
                pendingAppend = it
            }
        }
        wakeups.trySend(Unit)
        return completion.await()
    }

    /**
     * The Boolean is dropped, so a call after close does nothing silently.
     */
    fun requestColdRefresh() {
        enqueueFirstPage(NotificationFirstPageMode.Replace)
    }

    fun close() {
        // Setting closed first makes enqueue calls racing with the cancellation fail at once.
        clearPending()
        worker.cancel()
    }

    private fun clearPending() {
        val append = synchronized(lock) {
            closed = true
            pendingMode = null
            pendingAppend.also { pendingAppend = null }
        }
        wakeups.close()
        append?.cancel()
    }

    /**
     * Turns thrown errors into Result.failure but rethrows cancellation, whether thrown or
     * returned as a failure; the ensureActive check discards a result that finished after the
     * worker was cancelled.
     */
    private suspend fun safeSync(
        block: suspend () -> Result<NotificationSyncResult>,
    ): Result<NotificationSyncResult> = try {
        val result = block()
        currentCoroutineContext().ensureActive()
        result.onFailure { error ->
            if (error is CancellationException) throw error
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        Result.failure(error)
    }
}
