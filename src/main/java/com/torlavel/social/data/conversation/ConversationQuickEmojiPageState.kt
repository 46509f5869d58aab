/*
 * Keeps one session's quick emoji page state as an immutable snapshot inside a StateFlow, and the
 * getters read its current value. initializeEntry sets the entry clear sequence only while it is
 * still null. completeEntryRecovery then clears the recovery flag and raises that sequence.
 * recordBoundary raises the pending sequence the same way, and hideSourceMessage adds message ids
 * to the hidden set. Every change goes through MutableStateFlow.update, so concurrent writers
 * retry instead of overwriting each other.
 */
package com.torlavel.social.data.conversation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CompletableDeferred

class ConversationQuickEmojiPageState(
    val ownerUserId: String,
    val sessionId: String,
) {
    private val mutableState = MutableStateFlow(ConversationQuickEmojiPageSnapshot())
    val state: StateFlow<ConversationQuickEmojiPageSnapshot> = mutableState.asStateFlow()
    val entryClearSeq: Long?
        get() = state.value.entryClearSeq
    val pendingClearSeq: Long?
        get() = state.value.pendingClearSeq
    val hiddenSourceMessageIds: Set<String>
        get() = state.value.hiddenSourceMessageIds
    internal var entryRecoveryPending: Boolean = true
    internal val captures = mutableSetOf<CompletableDeferred<Unit>>()
    internal var isClosing: Boolean = false
    internal var finishResult: Deferred<Boolean>? = null

    internal fun initializeEntry(clearSeq: Long) {
        // Only the first value sticks, so a later call with a larger clearSeq leaves the snapshot
        // unchanged.
        mutableState.update { snapshot ->
            if (snapshot.entryClearSeq == null) snapshot.copy(entryClearSeq = clearSeq) else snapshot
        }
    }

    internal fun completeEntryRecovery(clearSeq: Long) {
        entryRecoveryPending = false
        // Null counts as 0, so the value never goes down: entry 5 with clearSeq 3 stays 5, while
        // null with 3 becomes 3.
        mutableState.update { snapshot ->
            snapshot.copy(entryClearSeq = maxOf(snapshot.entryClearSeq ?: 0L, clearSeq))
        }
    }

    internal fun recordBoundary(clearSeq: Long) {
        mutableState.update { snapshot ->
            snapshot.copy(pendingClearSeq = maxOf(snapshot.pendingClearSeq ?: 0L, clearSeq))
        }
    }

    fun hideSourceMessage(messageId: String) {
        // Blank ids are ignored, and adding an id already in the set leaves it unchanged.
        if (messageId.isBlank()) return
        mutableState.update { snapshot ->
            snapshot.copy(hiddenSourceMessageIds = snapshot.hiddenSourceMessageIds + messageId)
        }
    }
}
