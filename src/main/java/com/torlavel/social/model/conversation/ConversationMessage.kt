/*
 * Models one conversation message read from and written to JSON with Gson, with each property
 * mapped to a snake_case key. The last three properties are marked transient, so Gson skips them
 * both ways and they hold client-side state only, such as a local image URI. Parsed messages leave
 * them null or false. Nullable fields such as seq, replyTo and updateTimeMs can be absent from the
 * JSON.
 */
package com.torlavel.social.model.conversation

import kotlin.jvm.Transient
import com.google.gson.annotations.SerializedName

/**
 * All properties are vals, so a changed message comes from copy(). Copy keeps the transient local
 * fields too, so for example an updated status does not drop localImageUri.
 */
data class ConversationMessage(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("msg_id") val msgId: String,
    @SerializedName("seq") val seq: Long?,
    @SerializedName("sender") val sender: ConversationSender,
    @SerializedName("msg_type") val messageType: ConversationMessageType,
    @SerializedName("content") val content: ConversationContent,
    @SerializedName("reply_to") val replyTo: ConversationReplyRef? = null,
    @SerializedName("create_time_ms") val createTimeMs: Long,
    @SerializedName("update_time_ms") val updateTimeMs: Long? = null,
    @SerializedName("status") val status: ConversationMessageStatus = ConversationMessageStatus.Normal,
    @SerializedName("update_version") val updateVersion: Long = 0,
    @SerializedName("notice") val notice: ConversationMessageNotice? = null,
    @SerializedName("cross_chat_unsafe") val crossChatUnsafe: Boolean = false,
    @SerializedName("extra") val extra: ConversationMessageExtra? = null,
    @SerializedName("render_requirement") val renderRequirement: ConversationMessageRenderRequirement? = null,
    @Transient val localImageUri: String? = null,
    @Transient val remoteImageSourceConfirmed: Boolean = false,
    @Transient val hasRealtimeDeliveryEvidence: Boolean = false,
) {
    // Gson builds received messages through this constructor, so a field the JSON leaves out keeps
    // its default (status stays Normal) instead of being left null.
    private constructor() : this("", "", null, ConversationSender(""), ConversationMessageType.Unknown, ConversationContent.ConversationEmpty, createTimeMs = 0L)
}
