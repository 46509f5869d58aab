/*
 * Merges one candidate entity by sending it as a one-item list to the DAO's home list merge.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal suspend fun ConversationRepository.mergeNoticeInboxState(
    candidate: ConversationListItemEntity
) {
    conversationDao.mergeHomeListItems(listOf(candidate))
}
