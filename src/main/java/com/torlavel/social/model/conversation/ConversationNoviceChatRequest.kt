package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * Agent and session ids may be omitted; type is always required.
 */
data class ConversationNoviceChatRequest(
    @u3007Ooo("agent_id")
    val agentId: String? = null,
    @u3007Ooo("session_id")
    val sessionId: String? = null,
    @u3007Ooo("type")
    val type: Int,
)
