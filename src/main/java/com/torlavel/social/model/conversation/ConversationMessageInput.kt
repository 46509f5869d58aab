package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * The message part of a send request: its type, content, the message it replies to and its
 * extra flags.
 */
data class ConversationMessageInput(
    @u3007Ooo("msg_type") val type: ConversationMessageType,
    @u3007Ooo("content") val content: ConversationContent,
    @u3007Ooo("reply_to") val reply: ConversationReplyRef? = null,
    @u3007Ooo("extra") val extra: ConversationMessageInputExtra? = null,
)
