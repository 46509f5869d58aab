/*
 * Wraps an optional entity as a collection: null gives an empty list, otherwise one element.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

private class ConversationRepositoryMarkInboxItemReadList {
    suspend operator fun invoke(entity: ConversationListItemEntity?): Collection<ConversationListItemEntity> = listOfNotNull(
        element = entity,
    )
}
