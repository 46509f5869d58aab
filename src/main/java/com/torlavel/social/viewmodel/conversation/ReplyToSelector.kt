/*
 * Reads a message's reply reference, which is null when the message has none.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationReplyRef

private object ReplyToSelector : (ConversationMessage) -> ConversationReplyRef? {
    override fun invoke(it: ConversationMessage): ConversationReplyRef? =
        it.replyTo
}
