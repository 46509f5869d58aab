/*
 * Wraps the entity's toConversationListItem extension as a function object, so it can be passed
 * wherever a mapper from stored list entity to list item is expected.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.toConversationListItem
import com.torlavel.social.model.conversation.ConversationListItem

internal object LocalMutualTaraGroupSessionMapper : (ConversationListItemEntity) -> ConversationListItem {
    override fun invoke(entity: ConversationListItemEntity): ConversationListItem = entity.toConversationListItem()
}
