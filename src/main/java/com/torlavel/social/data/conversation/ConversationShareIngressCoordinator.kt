package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ShareConversationRequest
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Runs each share request in the application scope and tracks it until both its ingress has
 * finished and its handle's lease is released.
 */
class ConversationShareIngressCoordinator internal constructor(
    private val applicationScope: CoroutineScope,
    attemptIdSequence: AtomicLong = AtomicLong(0L),
    private val ingress: suspend (
        ShareConversationRequest,
        ConversationShareLocalTarget?,
    ) -> Result<List<ConversationMessage>>,
) {
    private val nextAttemptId = attemptIdSequence
    private val holders = ConcurrentHashMap<ShareAttemptId, AttemptHolder>()

    constructor(
        repository: ConversationRepository,
        applicationScope: CoroutineScope,
    ) : this(
        applicationScope = applicationScope,
        ingress = { request, localTarget ->
            repository.shareConversation(request, localTarget)
        },
    )

    internal fun activeHolderCountForTest(): Int = holders.size

    fun submit(
        request: ShareConversationRequest,
        localTarget: ConversationShareLocalTarget? = null,
    ): ConversationShareAttemptHandle {
        val (attemptId, holder) = allocateAttempt()
        val handle = ConversationShareAttemptHandle(
            attemptId = attemptId,
            result = holder.terminal.asStateFlow(),
            releaseLease = { release(attemptId, holder) },
        )
        // Ingress runs in the application scope, so it outlives the caller; the caller sees the
        // outcome only through the handle.
        applicationScope.launch {
            val result = try {
                ingress(request, localTarget)
            } catch (exception: CancellationException) {
                complete(attemptId, holder, result = null)
                throw exception
            } catch (throwable: Throwable) {
                Result.failure(throwable)
            }
            complete(attemptId, holder, result = result)
        }
        return handle
    }

    private fun allocateAttempt(): Pair<ShareAttemptId, AttemptHolder> {
        // Retries if an id is already in the map, which can happen when a shared sequence was
        // passed in.
        while (true) {
            val attemptId = ShareAttemptId(nextAttemptId.incrementAndGet())
            val holder = AttemptHolder()
            if (holders.putIfAbsent(attemptId, holder) == null) {
                return attemptId to holder
            }
        }
    }

    private fun release(attemptId: ShareAttemptId, holder: AttemptHolder) {
        // Clearing the lease and reading ingressComplete under one lock stops release and complete
        // from both missing the removal.
        val removeHolder = synchronized(holder) {
            holder.leaseActive = false
            holder.terminal.value = null
            holder.ingressComplete
        }
        if (removeHolder) {
            // Two-argument remove only drops this exact holder, never a newer one under the same
            // id.
            holders.remove(attemptId, holder)
        }
    }

    // The holder is dropped once ingress has finished and the lease is no longer held.
    private fun complete(
        attemptId: ShareAttemptId,
        holder: AttemptHolder,
        result: Result<List<ConversationMessage>>?,
    ) {
        val removeHolder = synchronized(holder) {
            // A result is published only while someone still holds the lease; after release the
            // terminal stays null.
            if (result != null && holder.leaseActive) {
                holder.terminal.value = ConversationShareAttemptResult(
                    attemptId = attemptId,
                    result = result.map { },
                )
            }
            holder.ingressComplete = true
            !holder.leaseActive
        }
        if (removeHolder) {
            holders.remove(attemptId, holder)
        }
    }

    private class AttemptHolder {
        var leaseActive: Boolean = true
        var ingressComplete: Boolean = false
        val terminal = MutableStateFlow<ConversationShareAttemptResult?>(null)
    }
}
