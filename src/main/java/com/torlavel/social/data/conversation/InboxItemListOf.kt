/*
 * Wraps one conversation list entity in a one-element list for callers that take lists.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal suspend fun inboxItemListOf(
    entity: ConversationListItemEntity
): List<ConversationListItemEntity> {
    return listOf(entity)
}
