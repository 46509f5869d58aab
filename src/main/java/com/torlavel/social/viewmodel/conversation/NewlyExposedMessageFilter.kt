/*
 * Predicate that keeps only blocked messages whose id is in the given set and whose session
 * matches the current one.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus

internal class NewlyExposedMessageFilter(
    private val messageIds: Set<String>,
    private val currentSessionId: String?,
) : (ConversationMessage) -> Boolean {
    override operator fun invoke(message: ConversationMessage): Boolean {
        // With a null current session id, only messages whose session id is also null match.
        return message.msgId in messageIds &&
            message.sessionId == currentSessionId &&
            message.status == ConversationMessageStatus.Blocked
    }
}
