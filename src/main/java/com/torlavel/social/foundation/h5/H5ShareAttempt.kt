/*
 * Runs one share action for an H5 payload so that only one of copy-link, in-app share or external
 * share does work, and every caller gets the same final outcome. Each entry point first claims the
 * attempt through tryListen. A caller that loses the claim either returns the recorded terminal or
 * suspends until terminalState gets one. The caller that wins checks isDocumentActive before and
 * after its side effect and reports Revoked if the page is no longer active. finish then records
 * the outcome once and releases any pending ingress handle; all shared fields are guarded by lock.
 */
package com.torlavel.social.foundation.h5

import com.android.cs_service.track.EntryType
import com.torlavel.social.data.conversation.ConversationShareAttemptHandle
import com.torlavel.social.data.conversation.ConversationShareAttemptResult
import com.torlavel.social.data.conversation.ConversationShareIngressCoordinator
import com.torlavel.social.data.conversation.ConversationShareLocalTarget
import com.torlavel.social.model.conversation.ShareConversationRequest
import com.torlavel.social.model.conversation.ShareConversationTarget
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal class H5ShareAttempt(
    private val payload: H5SharePayload,
    private val ingressCoordinator: ConversationShareIngressCoordinator,
    private val clipboard: H5MessageCallback,
    private val isDocumentActive: suspend () -> Boolean,
) {
    /**
     * Guards listening, activeHandle and the first write of terminalState.
     */
    private val lock = Any()
    /**
     * Stays null until finish stores the first outcome; nothing here resets it.
     */
    private val terminalState = MutableStateFlow<H5ShareTerminal?>(null)
    /**
     * Set by the first caller of tryListen and never cleared, so later callers wait for the
     * terminal or read it.
     */
    private var listening = false
    /**
     * Held only while shareInApp waits on the ingress result, so that a finish from another path
     * can release it.
     */
    private var activeHandle: ConversationShareAttemptHandle? = null

    val terminal = terminalState.asStateFlow()

    suspend fun copyLink(): H5ShareTerminal {
        when (val state = tryListen()) {
            ShareState.Claimed -> Unit
            ShareState.InProgress -> return terminalState.filterNotNull().first()
            is ShareState.Existing -> return state.value
        }
        if (!checkDocumentActive()) return finish(H5ShareTerminal.Revoked)

        // Any exception from the callback becomes a false flag instead of propagating.
        val copied = runCatching { clipboard.onMessage(payload.url) }.isSuccess
        // Reports Revoked if the page became inactive during the copy, even when the copy worked.
        if (!checkDocumentActive()) return finish(H5ShareTerminal.Revoked)
        return finish(if (copied) H5ShareTerminal.Success else H5ShareTerminal.Failed)
    }

    suspend fun shareInApp(
        recipient: ShareConversationTarget,
        message: String,
        target: ConversationShareLocalTarget,
    ): H5ShareTerminal {
        when (val state = tryListen()) {
            ShareState.Claimed -> Unit
            ShareState.InProgress -> return terminalState.filterNotNull().first()
            is ShareState.Existing -> return state.value
        }
        if (!checkDocumentActive()) return finish(H5ShareTerminal.Revoked)

        // A failure while building or normalizing the request ends the attempt as Failed.
        val request = runCatching {
            when (val value = payload) {
                is H5SharePayload.H5ActivityPagePayload ->
                    ShareConversationRequest(
                        targets = listOf(recipient),
                        entryType = EntryType.ActivityPage.value,
                        entryIds = listOf(value.activityId),
                        note = message,
                    )

                is H5SharePayload.H5LinkPayload ->
                    ShareConversationRequest(targets = listOf(recipient), link = value.url, note = message)
            }.normalized()
        }.getOrNull() ?: return finish(H5ShareTerminal.Failed)

        // A throwing submit or a null handle also ends as Failed.
        val handle = runCatching {
            ingressCoordinator.submit(request = request, localTarget = target)
        }.getOrNull() ?: return finish(H5ShareTerminal.Failed)

        // If a terminal was set between submit and here, finish has already run without seeing
        // this handle, so it is released at once instead of stored.
        synchronized(lock) {
            if (terminalState.value == null) {
                activeHandle = handle
            } else {
                handle.release()
            }
        }

        terminalState.value?.let { return it }

        // Wait for either the ingress result or a terminal state set by another caller.
        val result =
            try {
                // Whichever flow yields a non-null value first decides the outcome.
                merge(
                        handle.result.filterNotNull().map { ShareOutcome.Ingress(it) },
                        terminalState.filterNotNull().map { ShareOutcome.Terminal(it) },
                    )
                    .first()
            } finally {
                // Runs on normal completion and on cancellation. activeHandle is cleared only if
                // finish has not already replaced or cleared it.
                handle.release()
                synchronized(lock) {
                    if (activeHandle === handle) activeHandle = null
                }
            }

        // Another caller already settled the attempt, so that terminal is returned unchanged.
        if (result is ShareOutcome.Terminal) return result.value
        val ingressResult = (result as ShareOutcome.Ingress).value

        if (!checkDocumentActive()) return finish(H5ShareTerminal.Revoked)
        return finish(
            if (ingressResult.result.isSuccess) {
                H5ShareTerminal.Success
            } else {
                H5ShareTerminal.Failed
            }
        )
    }

    suspend fun shareExternal(shareOnce: suspend () -> Boolean): H5ShareTerminal {
        when (val state = tryListen()) {
            ShareState.Claimed -> Unit
            ShareState.InProgress -> return terminalState.filterNotNull().first()
            is ShareState.Existing -> return state.value
        }
        // The outer catch records Failed for any throwable, including a rethrown cancellation,
        // then rethrows it so the caller still sees it.
        try {
            if (!checkDocumentActive()) return finish(H5ShareTerminal.Revoked)
            val success =
                try {
                    shareOnce()
                } catch (throwable: CancellationException) {
                    throw throwable
                } catch (_: Throwable) {
                    false
                }
            if (!checkDocumentActive()) return finish(H5ShareTerminal.Revoked)
            return finish(if (success) H5ShareTerminal.Success else H5ShareTerminal.Failed)
        } catch (throwable: Throwable) {
            finish(H5ShareTerminal.Failed)
            throw throwable
        }
    }

    /**
     * The first caller gets Claimed, a concurrent second caller gets InProgress, and any caller
     * after finish gets Existing.
     */
    private fun tryListen(): ShareState = synchronized(lock) {
        terminalState.value?.let { return ShareState.Existing(it) }
        if (listening) return ShareState.InProgress
        listening = true
        ShareState.Claimed
    }

    /**
     * The first write wins. For example, finish(Failed) after Success returns Success and changes
     * nothing.
     */
    private fun finish(terminal: H5ShareTerminal): H5ShareTerminal = synchronized(lock) {
        terminalState.value?.let { return it }
        terminalState.value = terminal
        activeHandle?.release()
        activeHandle = null
        terminal
    }

    private suspend fun checkDocumentActive(): Boolean = isDocumentActive()

    sealed interface ShareState {
        data class Existing(val value: H5ShareTerminal) : ShareState

        object Claimed : ShareState

        object InProgress : ShareState
    }

    /**
     * Records which of the two merged flows produced the first value.
     */
    private sealed interface ShareOutcome {
        data class Ingress(val value: ConversationShareAttemptResult) : ShareOutcome

        data class Terminal(val value: H5ShareTerminal) : ShareOutcome
    }
}
