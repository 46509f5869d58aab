/*
 * Selects messages whose session id equals the given one exactly, compared as passed.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

internal class ReplyTargetSessionMatch(
    private val normalizedSessionId: String,
) : (ConversationMessage) -> Boolean {
    override fun invoke(it: ConversationMessage): Boolean =
        it.sessionId == normalizedSessionId
}
