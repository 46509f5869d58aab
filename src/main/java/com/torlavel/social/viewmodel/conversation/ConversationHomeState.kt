/*
 * Holds the immutable home list state; by default there are no rows, no error, no epoch, and
 * nothing pending.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationHomeState(
    val rows: List<ConversationListItem> = emptyList(),
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val accountEpoch: ConversationHomeAccountEpoch? = null,
    val initialViewportPending: Boolean = false,
)
