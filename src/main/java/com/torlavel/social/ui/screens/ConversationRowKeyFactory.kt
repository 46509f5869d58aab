/*
 * Turns each home list row into a lazy-list key made only from its inbox item id. A row that
 * moves, or changes from one variant to another, keeps the same key as long as its id stays the
 * same.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.conversation.ConversationListItem

/**
 * Stable keys of the conversation home's rows: a row keeps its identity (its inbox item) while it
 * moves, is pinned or changes what it shows.
 */
internal object ConversationRowKeyFactory {
    fun identityKey(row: ConversationListItem): String = when (row) {
        is ConversationListItem.MainTaraEntry -> row.row.itemId
        is ConversationListItem.HelpingAggregateEntry -> row.row.itemId
        is ConversationListItem.ConversationEntry -> row.row.itemId
        is ConversationListItem.MixedEntry -> row.row.itemId
        // The divider has no item id, so it gets a fixed key. Lazy-list keys must be unique, so no
        // item id may equal this string.
        ConversationListItem.LegacyDivider -> "legacy_divider"
        is ConversationListItem.LegacyRow -> row.row.legacyItemId
    }
}
