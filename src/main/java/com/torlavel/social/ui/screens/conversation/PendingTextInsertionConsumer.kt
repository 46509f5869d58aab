/*
 * Marks a pending text insertion for the re-edit session as consumed, then bumps a token so the
 * input asks for focus.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class PendingTextInsertionConsumer(
    private val viewModel: ConversationDetailViewModel,
    private val reeditSessionId: String,
    private val inputFocusRequestToken: MutableState<Int?>,
) : (Long) -> Unit {
    override fun invoke(insertionId: Long) {
        val currentState = viewModel.state.value
        // Nothing happens unless three things match: the view model's current session, the pending
        // insertion's session, and the insertion id. This way insertions that arrive late or
        // belong to another session are ignored.
        if (currentState.sessionId != reeditSessionId ||
            currentState.pendingTextInsertion?.sessionId != reeditSessionId ||
            currentState.pendingTextInsertion?.id != insertionId
        ) {
            return
        }
        viewModel.onTextInsertionConsumed(insertionId)
        // Request input focus after consuming the insertion.
        inputFocusRequestToken.value = (inputFocusRequestToken.value ?: 0) + 1
    }
}
