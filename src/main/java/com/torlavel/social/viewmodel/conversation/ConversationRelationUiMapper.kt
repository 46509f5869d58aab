/*
 * Turns a room's relationship projection into the visibility of the relation capsule. The checks
 * run in order and the first match decides. A disabled flag, a missing projection, a block, or a
 * stage other than human-direct gives Hidden. Blank or missing text or either avatar gives Gone.
 * Otherwise the result is Visible with a filled state.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.RelationshipRoomProjection
import com.torlavel.social.model.BlackType
import com.torlavel.social.model.conversation.RelationStage

object ConversationRelationUiMapper {

    @JvmStatic
    fun toUiState(
        projection: RelationshipRoomProjection?,
        showRelation: Boolean,
    ): ConversationVisibility {
        if (!showRelation || projection == null) {
            return ConversationVisibility.Hidden
        }
        // A null blockType counts as not blocked, so only a value other than None hides the
        // relation.
        if (projection.blackType != null && projection.blackType != BlackType.None.value) {
            return ConversationVisibility.Hidden
        }
        if (projection.relationStage != RelationStage.HumanDirect.value) {
            return ConversationVisibility.Hidden
        }
        val ownerAvatarUrl = projection.ownerAgent
            ?.avatarUrl
            ?.takeIf(String::isNotBlank)
        // Only use the peer agent when it belongs to the peer user of this room
        val peerAgent = projection.peerAgent
            ?.takeIf { it.identity.userId == projection.peerUserId }
        val peerAvatarUrl = peerAgent
            ?.avatarUrl
            ?.takeIf(String::isNotBlank)
        val displayText = projection.displayText?.takeIf(String::isNotBlank)
        // Blank strings became null above, so a whitespace-only avatar URL also leads to Gone.
        if (displayText == null || ownerAvatarUrl == null || peerAvatarUrl == null) {
            return ConversationVisibility.Gone
        }
        return ConversationVisibility.Visible(
            ConversationRelationUiState(
                label = displayText.take(36),
                stateDescription = "state:im3-relation-human-direct",
                showContent = true,
                showCapsule = true,
                showDualTaraAvatars = true,
                taraAvatarUrls = listOf(ownerAvatarUrl, peerAvatarUrl),
            ),
        )
    }
}
