/*
 * Adapts the resolver's chat-message reply test into a function value over reply references, so it
 * can be passed wherever a predicate is expected.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationReplySafetyResolver
import com.torlavel.social.model.conversation.ConversationReplyRef

internal class ChatMessageReplyCheck(
    private val resolver: ConversationReplySafetyResolver,
) : (ConversationReplyRef) -> Boolean {
    override fun invoke(it: ConversationReplyRef): Boolean =
        resolver.isChatMessageReply(it)
}
