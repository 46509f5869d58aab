package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.AgentConfigEntity
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationAgentConfig
import com.torlavel.social.model.conversation.RelationshipContainer
import logging.AppLogger

/**
 * Yields a candidate only when owner id, agent id and avatar are all present, the owner is the
 * peer, and the agent is Social; any other config maps to null.
 */
private fun ConversationAgentConfig.toPeerAgentCandidate(peerUserId: String): PeerAgentCandidate? {
    val ownerUserId = userId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val resolvedAgentId = agentId.trim().takeIf { it.isNotEmpty() } ?: return null
    val safeAvatarUrl = avatarUrl?.takeIf { it.isNotBlank() } ?: return null
    if (ownerUserId != peerUserId) return null
    if (agentType != AgentType.Social) return null
    return PeerAgentCandidate(
        identity = ConversationRelationshipAgentIdentity(
            agentId = resolvedAgentId,
            userId = ownerUserId,
            agentType = agentType.value,
        ),
        avatarUrl = safeAvatarUrl,
    )
}

/**
 * Equal candidates collapse via distinct(); zero or several different candidates give null, so an
 * ambiguous peer agent is never chosen.
 */
private fun RelationshipContainer.uniquePeerAgentCandidate(peerUserId: String): PeerAgentCandidate? =
    agentConfigs
        .mapNotNull { it.toPeerAgentCandidate(peerUserId) }
        .distinct()
        .singleOrNull()

private fun AgentConfigEntity.toRelationshipProjection(): ConversationRelationshipAgentProjection =
    ConversationRelationshipAgentProjection(
        agentIdentity = ConversationRelationshipAgentIdentity(
            agentId = agentId,
            userId = userId,
            agentType = agentType,
        ),
        avatarUrl = avatarUrl,
    )

/**
 * All three identity fields must match exactly; the entity side is not trimmed here.
 */
private fun AgentConfigEntity.matches(identity: ConversationRelationshipAgentIdentity): Boolean =
    agentId == identity.agentId &&
        userId == identity.userId &&
        agentType == identity.agentType

// Returns null when either id is blank or both ids refer to the same user.
private fun ownerPeerKeyOrNull(
    ownerUserId: String,
    peerUserId: String,
): OwnerPeerKey? {
    val normalizedOwner = ownerUserId.trim().takeIf { it.isNotEmpty() } ?: return null
    val normalizedPeer = peerUserId.trim().takeIf { it.isNotEmpty() } ?: return null
    // Owner and peer are compared after trimming, so " a" and "a" count as the same user.
    return if (normalizedOwner != normalizedPeer) OwnerPeerKey(normalizedOwner, normalizedPeer) else null
}

/**
 * Throws IllegalArgumentException naming the field when the trimmed id is empty; otherwise returns
 * the trimmed value.
 */
private fun String.requireNormalizedId(name: String): String {
    val normalized = trim()
    require(normalized.isNotEmpty()) { "$name must not be blank" }
    return normalized
}

private fun logPersistResult(
    source: String,
    stage: Int?,
    result: String,
    sessionId: String?,
    peerUserId: String?,
    agentId: String?,
) {
    AppLogger.log(
        "RelationshipProjection",
        "source=$source stage=${stage ?: "absent"} result=$result " +
            "session=${sessionId.redactedRelationshipId()} peer=${peerUserId.redactedRelationshipId()} " +
            "agent=${agentId.redactedRelationshipId()}",
        null,
        4,
    )
}

// Logs only a hash of the id, never the raw value.
private fun String?.redactedRelationshipId(): String =
    this
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { "h${Integer.toHexString(it.hashCode())}" }
        ?: "none"
