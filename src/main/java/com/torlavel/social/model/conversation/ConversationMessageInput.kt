package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * The message part of a send request: its type, content, the message it replies to and its
 * extra flags.
 */
data class ConversationMessageInput(
    @SerializedName("msg_type") val type: ConversationMessageType,
    @SerializedName("content") val content: ConversationContent,
    @SerializedName("reply_to") val reply: ConversationReplyRef? = null,
    @SerializedName("extra") val extra: ConversationMessageInputExtra? = null,
)
