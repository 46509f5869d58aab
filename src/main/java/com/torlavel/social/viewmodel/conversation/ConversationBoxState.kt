/*
 * Holds one box's items and paging cursor, keeping first-load and load-more loading and error
 * flags apart; every field has a default, so an empty state needs no arguments.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.SessionKind

data class ConversationBoxState(
    val boxItemId: String = "",
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val items: List<ConversationListItem> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false,
    val errorMessage: String? = null,
    val loadMoreErrorMessage: String? = null,
) {
    /**
     * Refiltered on every access; items whose chatState is null appear in neither this list nor
     * historyItems.
     */
    val currentItems: List<ConversationListItem>
        get() = items.filter { it.chatState?.sessionKind == SessionKind.MutualTaraGroup }

    val historyItems: List<ConversationListItem>
        get() = items.filter { it.chatState?.sessionKind == SessionKind.OneSidedTaraGroup }
}
