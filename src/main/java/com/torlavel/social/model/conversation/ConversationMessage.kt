package com.torlavel.social.model.conversation

import kotlin.jvm.Transient
import u6c11u53cb.u3007Ooo

/**
 * seq and updateTimeMs may be null, and other optional fields fall back to their defaults when
 * absent. The last three fields are JVM-transient, so they never come from the wire: localImageUri
 * and the two evidence flags start as null/false on every instance built from received data.
 */
data class ConversationMessage(
    @u3007Ooo("session_id") val sessionId: String,
    @u3007Ooo("msg_id") val msgId: String,
    @u3007Ooo("seq") val seq: Long?,
    @u3007Ooo("sender") val sender: ConversationSender,
    @u3007Ooo("msg_type") val messageType: ConversationMessageType,
    @u3007Ooo("content") val content: ConversationContent,
    @u3007Ooo("reply_to") val replyTo: ConversationReplyRef? = null,
    @u3007Ooo("create_time_ms") val createTimeMs: Long,
    @u3007Ooo("update_time_ms") val updateTimeMs: Long? = null,
    @u3007Ooo("status") val status: ConversationMessageStatus = ConversationMessageStatus.Normal,
    @u3007Ooo("update_version") val updateVersion: Long = 0,
    @u3007Ooo("notice") val notice: ConversationMessageNotice? = null,
    @u3007Ooo("cross_chat_unsafe") val crossChatUnsafe: Boolean = false,
    @u3007Ooo("extra") val extra: ConversationMessageExtra? = null,
    @u3007Ooo("render_requirement") val renderRequirement: ConversationMessageRenderRequirement? = null,
    @Transient val localImageUri: String? = null,
    @Transient val remoteImageSourceConfirmed: Boolean = false,
    @Transient val hasRealtimeDeliveryEvidence: Boolean = false,
)
