/*
 * Keeps messages that the page owner sent as a user, provided their status value is not negative.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationSenderType

private class QuickEmojiSelfFilter(
    private val page: ConversationQuickEmojiPageState,
) : (ConversationMessage) -> Boolean {
    override fun invoke(message: ConversationMessage): Boolean {
        // All three checks must hold, so a non-user sender with the owner's id is rejected.
        return message.sender.senderType == ConversationSenderType.User &&
            message.sender.senderId == page.ownerUserId &&
            message.status.value >= 0
    }
}
