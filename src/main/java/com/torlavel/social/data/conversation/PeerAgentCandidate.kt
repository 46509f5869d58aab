/*
 * Pairs a relationship agent identity with an avatar URL string, visible only within this module.
 */
package com.torlavel.social.data.conversation

internal data class PeerAgentCandidate(
    val identity: ConversationRelationshipAgentIdentity,
    val avatarUrl: String,
)
