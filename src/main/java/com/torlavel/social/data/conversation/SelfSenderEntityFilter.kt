/*
 * Keeps stored message entities that the given owner sent as a user, comparing the raw sender type
 * with the User type's stored value.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.model.conversation.ConversationSenderType

private class SelfSenderEntityFilter(
    private val owner: String,
) : (ConversationMessageEntity) -> Boolean {
    override fun invoke(message: ConversationMessageEntity): Boolean {
        return message.senderType == ConversationSenderType.User.value && message.senderId == owner
    }
}
