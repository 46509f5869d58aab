/*
 * Marks a failed message as retryable by setting its status to SendRetryable, keyed by session id
 * and message id, and returns the repository's result.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus

private suspend fun ConversationRepository.retryLocalFailedMessage(message: ConversationMessage): Result<Unit> {
    val status = ConversationMessageStatus.SendRetryable
    return updateMessageStatus(
        message.sessionId,
        message.msgId,
        status,
    )
}
