/*
 * Fetches the agent's chat status and, only on success, pushes its status, text and icon URL into
 * the view model; a failure is ignored.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.SocialRepository

private suspend fun refreshConversationChatStatus(
    repository: SocialRepository,
    agentId: String,
    model: ConversationDetailViewModel,
) {
    val result = repository.getChatStatus(agentId)
    if (result.isSuccess) {
        val status = result.getOrThrow()
        model.applyTaraNetExecutionStatus(
            status.status,
            status.text,
            status.iconUrl,
            true,
        )
    }
}
