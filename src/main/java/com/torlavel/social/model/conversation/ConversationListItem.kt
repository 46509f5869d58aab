package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * One row of the conversation home or of a box: where it sits in the inbox, what it shows, and the
 * chat state of its session (null for rows without a session, such as boxes).
 */
data class ConversationListItem(
    @SerializedName("inbox")
    val inbox: InboxRef,
    @SerializedName("display")
    val display: ListDisplay,
    @SerializedName("create_time_ms")
    val createTimeMs: Long,
    @SerializedName("update_time_ms")
    val updateTimeMs: Long,
    @SerializedName("chat_state")
    val chatState: ChatState? = null,
    @SerializedName("entry_state")
    val entryState: ConversationUnreadState? = null
)
