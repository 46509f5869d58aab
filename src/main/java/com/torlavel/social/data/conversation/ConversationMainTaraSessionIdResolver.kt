package com.torlavel.social.data.conversation

import kotlinx.coroutines.flow.first

class ConversationMainTaraSessionIdResolver(
    private val conversationRepository: ConversationRepository,
) : MainTaraSessionIdResolver {
    /**
     * Checks the cached home items first and refreshes only when they hold no id; a failed refresh
     * or a blank id yields null.
     */
    override suspend fun resolve(): String? {
        val cachedItems = conversationRepository.observeHomeItems().first()
        // A cached id settles the lookup without a refresh, even when it is blank.
        cachedItems.mainSocialAgentDirectSessionId()
            ?.let { return it.takeIf(String::isNotBlank) }

        return conversationRepository.refreshHome(limit = 20)
            .getOrNull()
            ?.items
            ?.mainSocialAgentDirectSessionId()
            ?.takeIf { it.isNotBlank() }
    }
}
