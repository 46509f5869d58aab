/*
 * Finds the main Tara direct-chat session id in a list of conversation items.
 */
@file:JvmName("MainTaraSessionIdResolverKt")

package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.SessionKind

private const val MAIN_TARA_HOME_RESOLVE_LIMIT = 20

/**
 * Returns the first chat-inbox item that is an agent-direct session with a non-blank id and at
 * least one Social agent member, or null if none qualifies.
 */
fun List<ConversationListItem>.mainSocialAgentDirectSessionId(): String? {
    return firstOrNull { item ->
        item.inbox.inboxType == InboxType.Chat &&
            item.chatState?.sessionKind == SessionKind.AgentDirect &&
            !item.chatState.sessionId.isBlank() &&
            item.chatState.members.any { member -> member.agentType == AgentType.Social }
    }?.chatState?.sessionId
}
