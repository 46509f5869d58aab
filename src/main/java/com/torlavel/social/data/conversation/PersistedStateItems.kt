/*
 * Turns a state merge result into zero or one entity: the list is empty when persistedItem is null
 * or has a non-blank parentItemId.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.dao.ConversationInboxChangedStateMergeResult
import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal suspend fun persistedStateItems(
    result: ConversationInboxChangedStateMergeResult
): List<ConversationListItemEntity> {
    // Keep only root items, i.e. those without a parent.
    return listOfNotNull(result.persistedItem).filter { item ->
        item.parentItemId.isNullOrBlank()
    }
}
