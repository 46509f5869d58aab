/*
 * Returns the single prebuilt conversation list item as a one-element collection and ignores the
 * Unit argument.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal class PendingOutgoingImageListResult(
    private val updated: ConversationListItemEntity
) {
    suspend operator fun invoke(unit: Unit): Collection<ConversationListItemEntity> =
        listOf(updated)
}
