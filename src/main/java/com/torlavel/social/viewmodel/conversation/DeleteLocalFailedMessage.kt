/*
 * Removes a failed message locally, keyed by its session id and message id, and returns the
 * repository's result unchanged.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.model.conversation.ConversationMessage

private suspend fun ConversationRepository.deleteLocalFailedMessage(message: ConversationMessage): Result<Unit> {
    return deleteLocalMessage(
        message.sessionId,
        message.msgId,
    )
}
