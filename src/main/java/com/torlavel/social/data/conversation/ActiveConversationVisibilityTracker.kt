/*
 * Maps each owner to the conversation it shows and answers whether any owner shows a given one;
 * ids are trimmed and blank-to-null on both write and query, and update replaces an owner's
 * earlier entry.
 */
package com.torlavel.social.data.conversation

import java.util.concurrent.ConcurrentHashMap

internal class ActiveConversationVisibilityTracker {
    private val visibleConversations = ConcurrentHashMap<Any, VisibleConversation>()

    fun update(
        owner: Any,
        sessionId: String?,
        agentId: String?,
        isMainTara: Boolean
    ) {
        visibleConversations[owner] = VisibleConversation(
            sessionId = normalizedId(sessionId),
            agentId = normalizedId(agentId),
            isMainTara = isMainTara
        )
    }

    fun remove(owner: Any) {
        visibleConversations.remove(owner)
    }

    fun isViewingConversation(
        sessionId: String?,
        agentId: String?,
        isMainTara: Boolean
    ): Boolean {
        val canonicalSessionId = normalizedId(sessionId)
        val canonicalAgentId = normalizedId(agentId)
        // One matching field suffices: session "s1" matches despite differing agent ids; absent
        // query ids never match, and the main flag counts only when both are set.
        return visibleConversations.values.any { conversation ->
            (canonicalSessionId != null && conversation.sessionId == canonicalSessionId) ||
                (canonicalAgentId != null && conversation.agentId == canonicalAgentId) ||
                (isMainTara && conversation.isMainTara)
        }
    }

    data class VisibleConversation(
        val sessionId: String?,
        val agentId: String?,
        val isMainTara: Boolean
    )
}
