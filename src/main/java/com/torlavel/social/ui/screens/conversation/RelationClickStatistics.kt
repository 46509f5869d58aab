/*
 * Reports a conversation relation click, reading the session id from the state at invoke time
 * rather than at construction.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.viewmodel.conversation.ConversationDetailState

internal class RelationClickStatistics(
    private val state: State<ConversationDetailState>,
) : () -> Unit {
    override fun invoke() {
        StatisticManager.onConversationRelationClick(sessionId = state.readViewModelState().sessionId)
    }
}
