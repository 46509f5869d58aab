/*
 * Carries one owner–peer relationship's data: nullable stage, display text and both agents, plus
 * four optional peer fields that default to null when callers omit them.
 */
package com.torlavel.social.data.conversation

data class RelationshipRoomProjection(
    val ownerUserId: String,
    val peerUserId: String,
    val relationStage: Int?,
    val displayText: String?,
    val ownerAgent: ConversationRelationshipAgentProjection?,
    val peerAgent: ConversationRelationshipAgentProjection?,
    val blackType: Int? = null,
    val addedAddressBook: Boolean? = null,
    val peerNickname: String? = null,
    val peerGender: Int? = null,
)
