/*
 * Holds the chat state of one conversation in a search response, which Gson reads into Kotlin
 * properties by their snake_case keys. It covers read and last sequence numbers, unread counts and
 * flags, the last message, the members and the preview messages.
 */
package com.torlavel.social.data.foundation

import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.MessagePreview
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that field null and callers
 * must check each one.
 */
data class SearchConversationChatStateDto(
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("session_kind")
    val sessionKind: Int?,
    @SerializedName("read_seq")
    val readSeq: Long?,
    @SerializedName("last_seq")
    val lastSeq: Long?,
    @SerializedName("session_last_seq")
    val sessionLastSeq: Long? = null,
    @SerializedName("last_msg_id")
    val lastMsgId: String? = null,
    @SerializedName("last_msg_time_ms")
    val lastMsgTimeMs: Long? = null,
    @SerializedName("unread_count")
    val unreadCount: Int?,
    @SerializedName("has_unread")
    val hasUnread: Boolean?,
    @SerializedName("marked_unread")
    val markedUnread: Boolean? = null,
    @SerializedName("user_msg_count")
    val userMsgCount: Int? = null,
    @SerializedName("members")
    val members: List<ConversationMember>? = null,
    @SerializedName("preview_messages")
    val previewMessages: List<MessagePreview>? = null
)
