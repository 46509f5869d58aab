/*
 * Matches messages whose session id equals the given one; a null id matches only messages without
 * a session id.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

private class LocalMessagesBySessionPredicate(
    private val sessionId: String?
) : (ConversationMessage) -> Boolean {
    override fun invoke(message: ConversationMessage): Boolean {
        return message.sessionId == sessionId
    }
}
