/*
 * Collects the repository's app config flow, so each emission updates the chat notice dialog
 * state; the call suspends until that flow completes.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.SocialRepository
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.SessionKind

internal suspend fun ConversationDetailViewModel.maybeShowMainTaraChatNoviceGuide(
    repository: SocialRepository,
    sessionKind: SessionKind,
    agentType: AgentType,
    sessionId: String
) {
    repository.appConfigFlow.collect(MainTaraChatNoviceGuideCollector(sessionKind, agentType, sessionId, this))
}
