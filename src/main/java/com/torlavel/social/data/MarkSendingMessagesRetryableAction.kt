/*
 * Asks the conversation DAO to change messages from the sending status value to the retryable
 * status value, passing both values in that order.
 */
package com.torlavel.social.data

import com.torlavel.social.model.conversation.ConversationMessageStatus

class MarkSendingMessagesRetryableAction(private val repository: SocialRepository) {

    suspend operator fun invoke() {
        repository.db.conversationDao().markSendingMessagesAsRetryable(
            ConversationMessageStatus.Sending.value,
            ConversationMessageStatus.SendRetryable.value
        )
    }
}
