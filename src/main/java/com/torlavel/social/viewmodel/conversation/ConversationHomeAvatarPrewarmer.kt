/*
 * Warms conversation-home avatars in the background for the signed-in account, with up to three
 * loads running at once. submitRows turns up to 100 rows into requests and puts them in the shared
 * queue. It then reserves requests until three are in flight and launches each one in
 * applicationScope. Each finished load records its result, frees its slot and launches the next
 * pending requests. Queue and batch state change only inside synchronized(lock); logging and
 * launching happen after the lock is released. A batch's tally is logged once nothing is pending
 * or in flight.
 */
package com.torlavel.social.viewmodel.conversation

import android.content.Context
import android.util.Log
import com.android.basiclib.auth.UserManager
import logging.AppLogger
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConversationHomeAvatarPrewarmer(
    private val avatarLoader: ConversationHomeAvatarLoader,
    private val applicationScope: CoroutineScope,
    internal val currentAccountEpoch: () -> ConversationHomeAccountEpoch?,
    private val diagnosticSink: (String, Int, Throwable?) -> Unit = { _, _, _ -> }
) {
    // The account epoch is the trimmed user id, or null when the id is missing or blank, so
    // submitRows then drops every submission.
    constructor(appContext: Context, applicationScope: CoroutineScope) : this(
        avatarLoader = CoilConversationHomeAvatarLoader(appContext),
        applicationScope = applicationScope,
        currentAccountEpoch = {
            UserManager.getUserId()?.trim()?.takeIf { it.isNotEmpty() }?.let(::ConversationHomeAccountEpoch)
        },
        diagnosticSink = { message, level, throwable ->
            AppLogger.conversation(
                tag = "ConversationHomeAvatar",
                message = message,
                throwable = throwable,
                level = level
            )
        }
    )

    // Guards queue and currentBatch, which both submitRows and the completion of launched loads
    // change.
    internal val lock = Any()
    internal val queue = ConversationHomeAvatarQueueState()
    private val batchIdSequence = AtomicLong()
    private val processId = UUID.randomUUID().toString().take(8)
    // Created by the first submission after the previous batch finished, and cleared by
    // takeFinishedBatch.
    private var currentBatch: AvatarLoadTally? = null

    fun submitRows(rows: List<ConversationListItem>, accountEpoch: ConversationHomeAccountEpoch) {
        // At most 100 rows are considered; the first 10 of them are queued ahead of the rest.
        val selected = rows.take(100)
        val priorityCount = 10.coerceAtLeast(0)
        // distinct keeps the first occurrence, so a request shared by a priority row stays near
        // the front. For example, 120 rows give 100 selected, and the first 10 rows' requests come
        // first.
        val prioritized = (selected.take(priorityCount).toWarmRequests() + selected.drop(priorityCount).toWarmRequests()).distinct()
        val submission = synchronized(lock) {
            val ownerKey = currentAccountEpoch()
            // This return leaves submitRows from inside the inline synchronized block, so nothing
            // is logged or launched.
            if (accountEpoch != ownerKey) return
            queue.setOwnerKey(ownerKey)
            // The account may have changed while the queue was being reassigned.
            val latestOwnerKey = currentAccountEpoch()
            if (latestOwnerKey != ownerKey) {
                queue.setOwnerKey(latestOwnerKey)
                return
            }
            // The first argument is the batch id, later read as lowerBound; the second is the
            // start time, which logBatchFinished reads as upperBound.
            val batch = currentBatch ?: AvatarLoadTally(
                batchIdSequence.incrementAndGet(),
                System.currentTimeMillis()
            ).also { currentBatch = it }
            queue.submitSnapshot(prioritized)
            val requests = drainPendingRequests()
            val snapshot = queue.toSnapshot()
            // If the snapshot has nothing pending or in flight, the batch finishes during this
            // submission.
            ConversationHomeAvatarWarmSubmission(rows.size, prioritized.size, batch.lowerBound, snapshot, requests, takeFinishedBatch(snapshot))
        }
        log("event=submit rows=${submission.rows} selected=${submission.selected} warmed=${submission.queueSnapshot.warmed.size} pending=${submission.queueSnapshot.pending.size} inFlight=${submission.queueSnapshot.inFlight.size}", batchId = submission.batchId)
        submission.completedBatch?.let { logBatchFinished(it) }
        launchRequests(submission.reserved)
    }

    private fun drainPendingRequests(): List<ConversationHomeAvatarWarmRequest> {
        val requests = mutableListOf<ConversationHomeAvatarWarmRequest>()
        // With one request in flight, at most two pending requests are moved. A request that is
        // already in flight is still removed from pending but is not launched again.
        while (queue.inFlight.size < 3) {
            val request = queue.pending.values.firstOrNull()
                ?.also { queue.pending.remove(it) }
                ?: break
            if (queue.inFlight.add(request)) requests += request
        }
        return requests
    }

    private suspend fun executeWarmRequest(request: ConversationHomeAvatarWarmRequest) {
        // Stays FAILURE if the loader throws anything other than cancellation.
        var result = ConversationHomeAvatarLoadResult(succeeded = false, source = ConversationHomeAvatarLoadSource.FAILURE)
        try {
            result = avatarLoader.loadAvatar(request)
        } catch (error: CancellationException) {
            result = ConversationHomeAvatarLoadResult(succeeded = false, source = ConversationHomeAvatarLoadSource.CANCELLED)
            // Rethrowing keeps the coroutine cancelled, and the finally block still records
            // CANCELLED.
            throw error
        } catch (error: Exception) {
            // The request is recorded with the initial FAILURE result.
        } finally {
            // Runs on success, failure and cancellation, so the in-flight slot is always released.
            val completion = synchronized(lock) {
                currentBatch?.recordResult(result)
                queue.completeRequest(request, result.succeeded)
                drainPendingRequests() to takeFinishedBatch(queue.toSnapshot())
            }
            completion.second?.let { logBatchFinished(it) }
            // Each completion launches its successors, which keeps the queue draining without a
            // separate worker.
            launchRequests(completion.first)
        }
    }

    private fun launchRequests(requests: List<ConversationHomeAvatarWarmRequest>) {
        requests.forEach { request ->
            applicationScope.launch { executeWarmRequest(request) }
        }
    }

    private fun takeFinishedBatch(snapshot: ConversationHomeAvatarQueueSnapshot): AvatarLoadTally? {
        if (snapshot.pending.isNotEmpty() || snapshot.inFlight.isNotEmpty()) return null
        return currentBatch.also { currentBatch = null }
    }

    private fun logBatchFinished(batch: AvatarLoadTally) {
        // Time elapsed since the batch's tally was created.
        val durationMs = System.currentTimeMillis() - batch.upperBound
        log(
            "event=finish memoryCache=${batch.memoryCacheHits} memory=${batch.memoryHits} disk=${batch.diskHits} network=${batch.networkHits} unknown=${batch.unknownSourceHits} failure=${batch.failures} cancelled=${batch.cancellations} durationMs=$durationMs",
            level = if (batch.failures > 0 || batch.cancellations > 0) Log.WARN else Log.INFO,
            batchId = batch.lowerBound
        )
    }

    // Every line carries the same prefix with the per-instance processId, so lines from different
    // instances can be told apart.
    private fun log(message: String, level: Int = Log.INFO, throwable: Throwable? = null, batchId: Long) {
        val prefix = buildString {
            append("conversation_home_avatar_prewarm ")
            append("processId=$processId ")
            append("batchId=$batchId ")
        }
        diagnosticSink(prefix + message, level, throwable)
    }
}

/** The home rows' avatar warm requests, in row order (see conversationHomeAvatarWarmRequests). */
private fun List<ConversationListItem>.toWarmRequests(): List<ConversationHomeAvatarWarmRequest> =
    conversationHomeAvatarWarmRequests(this)
