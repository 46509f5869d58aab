package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * A reply reference and extra data are optional and default to null.
 */
data class MessageInput(
    @u3007Ooo("msg_type")
    val messageType: ConversationMessageType,
    @u3007Ooo("content")
    val content: ConversationContent,
    @u3007Ooo("reply_to")
    val replyTo: ConversationReplyRef? = null,
    @u3007Ooo("extra")
    val extra: ConversationMessageInputExtra? = null,
)
