/*
 * Describes one message in a conversation search result as Gson reads it from JSON, with each
 * property bound to its snake_case key through @SerializedName. Every property is nullable, so a
 * message that lacks any key still parses, and callers must handle null for each field, including
 * seq, timestamps and status.
 */
package com.torlavel.social.data.foundation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationMessageExtra
import com.torlavel.social.model.conversation.ConversationMessageNotice
import com.torlavel.social.model.conversation.ConversationMessageRenderRequirement
import com.torlavel.social.model.conversation.ConversationReplyRef
import com.google.gson.annotations.SerializedName

/**
 * The null defaults on the optional properties apply only when this class is built from Kotlin
 * code; when Gson builds it, the keys present in the JSON decide each value.
 */
data class SearchConversationMessageDto(
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("msg_id") val msgId: String?,
    @SerializedName("seq") val seq: Long?,
    @SerializedName("sender") val sender: SearchConversationSenderDto?,
    @SerializedName("msg_type") val messageType: Int?,
    @SerializedName("content") val content: ConversationContent?,
    @SerializedName("reply_to") val replyTo: ConversationReplyRef? = null,
    @SerializedName("create_time_ms") val createTimeMs: Long?,
    @SerializedName("update_time_ms") val updateTimeMs: Long? = null,
    @SerializedName("status") val status: Int?,
    @SerializedName("update_version") val updateVersion: Long?,
    @SerializedName("notice") val notice: ConversationMessageNotice? = null,
    @SerializedName("cross_chat_unsafe") val crossChatUnsafe: Boolean? = null,
    @SerializedName("extra") val extra: ConversationMessageExtra? = null,
    @SerializedName("render_requirement") val renderRequirement: ConversationMessageRenderRequirement? = null
)
