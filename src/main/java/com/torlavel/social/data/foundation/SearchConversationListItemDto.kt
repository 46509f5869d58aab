/*
 * Describes one conversation in a search result list by nesting its inbox reference, its display
 * data, its chat state and its unread state beside its create and update times.
 */
package com.torlavel.social.data.foundation

import com.torlavel.social.model.conversation.ConversationUnreadState
import com.google.gson.annotations.SerializedName

/**
 * Any object or time the response omits stays null.
 */
data class SearchConversationListItemDto(
    @SerializedName("inbox")
    val inbox: FoundationInboxRefDto?,
    @SerializedName("display")
    val display: SearchConversationListDisplayDto?,
    @SerializedName("create_time_ms")
    val createTimeMs: Long?,
    @SerializedName("update_time_ms")
    val updateTimeMs: Long?,
    @SerializedName("chat_state")
    val chatState: SearchConversationChatStateDto? = null,
    @SerializedName("entry_state")
    val entryState: ConversationUnreadState? = null
)
