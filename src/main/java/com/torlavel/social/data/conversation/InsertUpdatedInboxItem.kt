/*
 * Writes one conversation list entity through the DAO's insert-or-update call on the repository.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal suspend fun ConversationRepository.insertUpdatedInboxItem(entity: ConversationListItemEntity) {
    conversationDao.insertOrUpdateListItem(entity)
}
