/*
 * Lets at most one submission per owner, room and action run at a time. submit trims the ids,
 * records the key in a lock-guarded set and tells the caller whether it was accepted. It then
 * launches perform and drops the key when that job completes.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.conversation.ConversationHomeAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConversationHomeActionSubmissionGate {
    private val lock = Any()
    private val inFlight = linkedSetOf<SubmissionKey>()

    fun submit(
        scope: CoroutineScope,
        ownerUserId: String,
        roomItemId: String,
        action: ConversationHomeAction,
        onDecision: (Boolean) -> Unit,
        onAccepted: () -> Unit,
        perform: suspend () -> Unit,
    ) {
        val owner = ownerUserId.trim().takeIf { it.isNotEmpty() } ?: return
        val room = roomItemId.trim().takeIf { it.isNotEmpty() } ?: return
        val key = SubmissionKey(owner, room, action)
        // add returns false when the same key is already in flight, which rejects the duplicate.
        val accepted = synchronized(lock) { inFlight.add(key) }
        try {
            onDecision(accepted)
        } catch (cause: Throwable) {
            // If a callback throws, the key is released so later submissions for it are not
            // blocked forever.
            if (accepted) synchronized(lock) { inFlight.remove(key) }
            throw cause
        }
        if (!accepted) return

        try {
            onAccepted()
            val job = scope.launch {
                perform()
            }
            job.invokeOnCompletion {
                synchronized(lock) {
                    inFlight.remove(key)
                }
            }
        } catch (cause: Throwable) {
            synchronized(lock) {
                inFlight.remove(key)
            }
            throw cause
        }
    }

    private data class SubmissionKey(
        val ownerUserId: String,
        val roomItemId: String,
        val action: ConversationHomeAction,
    )
}
