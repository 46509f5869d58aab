/*
 * Holds one session's read state as parsed by Gson, with transient flags beside the counters. The
 * flags are transient fields, so Gson neither reads nor writes them. withMembersAndPreviews sets
 * the flags together with the member and preview lists in a single copy.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Read and unread state of one session. The hasExplicit flags record which counters the server (or
 * the stored row) really carried, so a defaulted 0 or false can be told apart from a sent one.
 */
data class ChatState(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("session_kind")
    val sessionKind: SessionKind,
    @SerializedName("read_seq")
    val readSeq: Long = 0L,
    @SerializedName("last_seq")
    val lastSeq: Long = 0L,
    @SerializedName("session_last_seq")
    val sessionLastSeq: Long = lastSeq,
    @SerializedName("last_msg_id")
    val lastMsgId: String? = null,
    @SerializedName("last_msg_time_ms")
    val lastMsgTimeMs: Long? = null,
    @SerializedName("unread_count")
    val unreadCount: Int = 0,
    @SerializedName("has_unread")
    val hasUnread: Boolean = false,
    @SerializedName("marked_unread")
    val markedUnread: Boolean? = null,
    @SerializedName("user_msg_count")
    val userMsgCount: Int? = null,
    @SerializedName("members")
    val members: List<ConversationMember> = emptyList(),
    @SerializedName("preview_messages")
    val previewMessages: List<MessagePreview> = emptyList(),
    @Transient
    val hasExplicitReadSeq: Boolean = true,
    @Transient
    val hasExplicitLastSeq: Boolean = true,
    @Transient
    val hasExplicitUnreadCount: Boolean = true,
    @Transient
    val hasExplicitHasUnread: Boolean = true,
    @Transient
    val hasExplicitMarkedUnread: Boolean = true
) {
    /** The newest preview message of the session, by sequence. */
    val lastMessage: MessagePreview?
        get() = previewMessages.maxByOrNull { it.seq }

    companion object {
        /**
         * Returns a copy of base with new members, previews and flags, keeping every other field
         * from base. For example, readSeqProvided=false marks a readSeq of 0 as a default rather
         * than a value that was sent.
         */
        fun withMembersAndPreviews(
            base: ChatState,
            members: List<ConversationMember>,
            previewMessages: List<MessagePreview>,
            readSeqProvided: Boolean,
            lastSeqProvided: Boolean,
            unreadCountProvided: Boolean,
            hasUnreadProvided: Boolean,
            markedUnreadProvided: Boolean,
        ): ChatState = base.copy(
            members = members,
            previewMessages = previewMessages,
            hasExplicitReadSeq = readSeqProvided,
            hasExplicitLastSeq = lastSeqProvided,
            hasExplicitUnreadCount = unreadCountProvided,
            hasExplicitHasUnread = hasUnreadProvided,
            hasExplicitMarkedUnread = markedUnreadProvided
        )
    }
}
