/*
 * Stores the chosen mention candidate as pending, replacing any earlier one, for whatever reads
 * that state to pick up.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate

private class PendingMentionSetter(
    private val pendingMentionCandidate: MutableState<ConversationMentionCandidate?>,
) : (ConversationMentionCandidate) -> Unit {
    override fun invoke(candidate: ConversationMentionCandidate) {
        pendingMentionCandidate.value = candidate
    }
}
