/*
 * Writes one prebuilt conversation list item through the repository's DAO when invoked, inserting
 * it or updating the stored row.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal class PendingOutgoingTextHomeAccepted(
    private val repository: ConversationRepository,
    private val updated: ConversationListItemEntity
) {
    suspend operator fun invoke() {
        repository.conversationDao.insertOrUpdateListItem(updated)
    }
}
