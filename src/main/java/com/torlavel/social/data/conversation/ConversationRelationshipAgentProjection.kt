/*
 * Couples an agent identity with an optional avatar URL.
 */
package com.torlavel.social.data.conversation

data class ConversationRelationshipAgentProjection(
    val identity: ConversationRelationshipAgentIdentity,
    val avatarUrl: String?,
)
