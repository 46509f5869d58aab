/*
 * Wraps the view model's reveal-key lookup as a function object that maps each message to its
 * blocked-message reveal key.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

private class BlockedMessageRevealKeyMapper(
    private val model: ConversationDetailViewModel,
) : (ConversationMessage) -> Any {
    override fun invoke(message: ConversationMessage): Any {
        return model.toBlockedMessageRevealKey(message)
    }
}
