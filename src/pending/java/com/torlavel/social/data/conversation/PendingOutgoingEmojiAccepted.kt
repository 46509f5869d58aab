/*
 * Returns the prebuilt updated list item as a collection and ignores the pacing state. The item is
 * non-nullable, so the collection always holds exactly one element.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.SkillPacingState

internal class PendingOutgoingEmojiAccepted(
    private val updatedItem: ConversationListItemEntity
) {
    suspend operator fun invoke(
        state: SkillPacingState
    ): Collection<ConversationListItemEntity> = listOfNotNull(updatedItem)
}
