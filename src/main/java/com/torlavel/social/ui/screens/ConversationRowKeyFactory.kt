package com.torlavel.social.ui.screens

import com.torlavel.social.model.conversation.ConversationListItem

/**
 * Stable keys of the conversation home's rows: a row keeps its identity (its inbox item) while it
 * moves, is pinned or changes what it shows.
 */
internal object ConversationRowKeyFactory {
    fun identityKey(row: ConversationListItem): String = row.inbox.itemId
}
