/*
 * Works as a reusable no-argument callback that drops any pending mention candidate by setting the
 * shared nullable state to null.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate

private class ClearPendingMentionAction(
    private val pendingMentionCandidate: MutableState<ConversationMentionCandidate?>,
) : () -> Unit {
    override fun invoke() {
        pendingMentionCandidate.value = null
    }
}
