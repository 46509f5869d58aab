/*
 * Converts each candidate to an entity and passes it to the DAO's conditional insert-or-update,
 * one at a time, in list order.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.conversation.ConversationMessage

internal suspend fun ConversationRepository.commitAcceptedMessages(
    candidates: List<ConversationMessage>,
) {
    candidates.forEach { candidate ->
        conversationDao.insertOrUpdateMessageIfNotStale(candidate.toEntity())
    }
}
