/*
 * Identifies an agent by agent id, user id and integer type.
 */
package com.torlavel.social.data.conversation

data class ConversationRelationshipAgentIdentity(
    val agentId: String,
    val userId: String,
    val agentType: Int,
)
