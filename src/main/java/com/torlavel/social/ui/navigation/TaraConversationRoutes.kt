/*
 * Turns a request to chat with someone's Tara into a ConversationDetailRoute. It asks
 * ConversationRepository to enter a session described by a ConversationOpenSpec and takes the
 * session id from the result. Every failure, including a refused entry, becomes a null route, so
 * callers only need to check for null.
 */
package com.torlavel.social.ui.navigation

import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind

/** First page size when a Tara conversation is entered before opening it. */
private const val TARA_CONVERSATION_MESSAGE_LIMIT = 20

/**
 * Enters the session that [openSpec] names and returns its session id; null when the server
 * refuses or the session id is missing or blank.
 */
private suspend fun ConversationRepository.enterSessionId(openSpec: ConversationOpenSpec): String? =
    enterByOpenSpec(openSpec, TARA_CONVERSATION_MESSAGE_LIMIT).getOrNull()
        ?.listItem?.chatState?.sessionId?.takeIf { it.isNotBlank() }

/**
 * The route to the signed-in user's own Tara (the agent-direct session of [tabType]); null when
 * [requestedUserId] isn't [currentUserId], the agent type is unknown or the session can't be entered.
 */
suspend fun openMyTaraConversation(
    conversationRepository: ConversationRepository,
    requestedUserId: String,
    currentUserId: String,
    tabType: Int,
): ConversationDetailRoute? {
    if (requestedUserId.isBlank() || requestedUserId != currentUserId) return null
    // tabType must equal the value of one AgentType entry; an unknown number returns null without
    // any repository call.
    val agentType = AgentType.values().firstOrNull { it.value == tabType } ?: return null
    val sessionId = conversationRepository.enterSessionId(
        ConversationOpenSpec(sessionKind = SessionKind.AgentDirect, agentType = agentType),
    ) ?: return null
    // Both functions can open the same agent-direct session, but they flag the route differently:
    // fromMyTara here, and isMainTaraAgentChat in resolveConversationRoute.
    return ConversationDetailRoute(sessionId = sessionId, isGroup = false, fromMyTara = true)
}

/**
 * The chat route with [targetUserId]'s Tara: the user's own Tara when the target is [myUserId]
 * (an agent-direct session of [agentTypeValue]), otherwise the Tara group shared with the target.
 * [agentId] names the Tara the caller resolved; the server picks the session by the open spec.
 * Null when the session can't be entered.
 */
suspend fun resolveConversationRoute(
    conversationRepository: ConversationRepository,
    myUserId: String,
    targetUserId: String,
    agentId: String?,
    agentTypeValue: Int,
): ConversationDetailRoute? {
    // A blank myUserId can never match the non-blank target checked here, so that case falls
    // through to the group session.
    if (targetUserId.isBlank()) return null
    if (targetUserId == myUserId) {
        val agentType = AgentType.values().firstOrNull { it.value == agentTypeValue } ?: return null
        val sessionId = conversationRepository.enterSessionId(
            ConversationOpenSpec(sessionKind = SessionKind.AgentDirect, agentType = agentType),
        ) ?: return null
        return ConversationDetailRoute(sessionId = sessionId, isMainTaraAgentChat = true)
    }
    // For any other user, the open spec names only the target user.
    val sessionId = conversationRepository.enterSessionId(
        ConversationOpenSpec(sessionKind = SessionKind.MutualTaraGroup, targetUserId = targetUserId),
    ) ?: return null
    return ConversationDetailRoute(sessionId = sessionId, targetUserId = targetUserId)
}
