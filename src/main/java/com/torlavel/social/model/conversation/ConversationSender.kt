/*
 * Holds a conversation sender; Gson maps sender_id and sender_type, and senderType defaults to
 * Unknown and kind to System.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationSender(
    @SerializedName("sender_id")
    val senderId: String,
    @SerializedName("sender_type")
    val senderType: ConversationSenderType = ConversationSenderType.Unknown,
    val kind: ConversationSenderKind = ConversationSenderKind.System,
    val displayName: String? = null
)
