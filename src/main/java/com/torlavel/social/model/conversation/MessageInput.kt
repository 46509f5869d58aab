package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * A reply reference and extra data are optional and default to null.
 */
data class MessageInput(
    @SerializedName("msg_type")
    val messageType: ConversationMessageType,
    @SerializedName("content")
    val content: ConversationContent,
    @SerializedName("reply_to")
    val replyTo: ConversationReplyRef? = null,
    @SerializedName("extra")
    val extra: ConversationMessageInputExtra? = null,
)
