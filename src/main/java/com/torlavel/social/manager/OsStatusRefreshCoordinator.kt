/*
 * Runs OS list refreshes so that overlapping callers share one job and nothing is committed unless
 * startup is Granted. Concurrent refresh calls reuse the pending lazily started async job until it
 * completes. The job first waits for a non-null startup outcome, then checks it again before fetch
 * and before commit. Each failed check returns a failure Result instead of throwing. Cancellation
 * always propagates, and cancelForLogout cancels the shared job.
 */
package com.torlavel.social.manager

import com.torlavel.social.model.ListOsResponse
import com.torlavel.social.startup.StartupDestination
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.ensureActive

internal class OsStatusRefreshCoordinator(
    private val startupOutcome: StateFlow<StartupDestination?>,
    private val scope: CoroutineScope,
    private val awaitReady: suspend () -> Unit = {},
    private val fetch: suspend () -> Result<ListOsResponse>,
    private val commit: suspend (ListOsResponse) -> Boolean,
    private val onSuccess: () -> Unit = {}
) {
    private var pendingRefresh: Deferred<Result<Unit>>? = null

    suspend fun refresh(): Result<Unit> {
        val deferred = synchronized(this) {
            // A completed job is never reused, even before its completion handler clears the slot,
            // so an earlier result cannot answer a later call.
            pendingRefresh?.takeIf { !it.isCompleted } ?: scope.async(start = CoroutineStart.LAZY) {
                try {
                    performRefresh()
                } catch (error: CancellationException) {
                    // Rethrown so that a cancel stops the job instead of becoming an ordinary
                    // failure Result.
                    throw error
                } catch (error: Exception) {
                    Result.failure(error)
                }
            }.also { created ->
                pendingRefresh = created
                created.invokeOnCompletion {
                    synchronized(this@OsStatusRefreshCoordinator) {
                        // The identity check keeps a late handler from clearing a newer job that
                        // replaced this one after cancelForLogout.
                        if (pendingRefresh === created) {
                            pendingRefresh = null
                        }
                    }
                }
            }
        }

        // With LAZY start, no work begins until a caller starts the job; start has no effect if
        // the job is already running.
        deferred.start()
        return deferred.await()
    }

    /** A refresh in flight at logout is cancelled, so nothing of the old account is committed. */
    fun cancelForLogout() {
        val pending = synchronized(this) {
            pendingRefresh.also { pendingRefresh = null }
        }
        pending?.cancel()
    }

    private suspend fun performRefresh(): Result<Unit> {
        // Suspends until startup has produced an outcome, since null means it is not decided yet.
        val startupState = startupOutcome.filterNotNull().first()
        if (startupState !is StartupDestination.Granted) {
            return Result.failure(
                IllegalStateException("OS list request blocked by startup outcome")
            )
        }

        awaitReady()
        coroutineContext.ensureActive()
        // Read again because the outcome may have changed while awaitReady was suspended.
        val currentStartup = startupOutcome.value
        if (currentStartup !is StartupDestination.Granted) {
            return Result.failure(
                IllegalStateException("OS list startup unavailable before request")
            )
        }

        val result = fetch()
        // If the job was cancelled during fetch, this throws before anything is committed.
        coroutineContext.ensureActive()
        // Because getOrElse is inline, this return leaves performRefresh with the fetch error.
        val response = result.getOrElse { error ->
            return Result.failure(error)
        }

        val committedStartup = startupOutcome.value
        if (committedStartup !is StartupDestination.Granted) {
            return Result.failure(
                IllegalStateException("OS list startup unavailable before commit")
            )
        }

        val committed = commit(response)
        if (!committed) {
            return Result.failure(IllegalStateException("OS list response rejected before commit"))
        }

        // By this point commit has already run, so cancellation here only skips onSuccess.
        coroutineContext.ensureActive()
        onSuccess()
        return Result.success(Unit)
    }
}
