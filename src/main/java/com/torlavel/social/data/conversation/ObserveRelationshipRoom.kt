/*
 * Builds a relationship-room projection for one owner and peer from rows the caller has already
 * loaded, with no database access. Relationship fields become null when no relationship row is
 * given. Each agent row is kept only if it passes ownership and social-type checks.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.AgentConfigEntity
import com.torlavel.social.data.local.entities.UserProfileEntity
import com.torlavel.social.data.local.entities.UserRelationshipEntity
import com.torlavel.social.model.conversation.AgentType

internal fun observeRelationshipRoom(
    owner: String,
    peer: String,
    relationship: UserRelationshipEntity?,
    currentUserProfile: UserProfileEntity?,
    currentDraft: AgentConfigEntity?,
    committedSummary: AgentConfigEntity?,
): RelationshipRoomProjection {
    // For example, a draft row whose userId is the peer, or whose agentType is not the social
    // value, gives ownerAgent = null. One row can never fill both agent slots, because the draft
    // slot needs isCurrentUser true and the summary slot needs it false.
    return RelationshipRoomProjection(
        ownerUserId = owner,
        peerUserId = peer,
        relationStage = relationship?.relationStage,
        displayText = relationship?.displayText,
        // Only the owner's own social agent counts as the draft.
        ownerAgent = currentDraft
            ?.takeIf { entity ->
                entity.isCurrentUser &&
                    entity.userId == owner &&
                    entity.agentType == AgentType.Social.value
            }
            ?.toRelationshipProjection(),
        // Only the peer's social agent counts as the summary.
        peerAgent = committedSummary
            ?.takeIf { entity ->
                !entity.isCurrentUser &&
                    entity.userId == peer &&
                    entity.agentType == AgentType.Social.value
            }
            ?.toRelationshipProjection(),
        blackType = relationship?.blackType,
        addedAddressBook = relationship?.addAddressBook,
        peerNickname = currentUserProfile?.nickName,
        peerGender = currentUserProfile?.gender,
    )
}
