/*
 * Sealed entries of the message home list, so a when over them can cover every kind without an
 * else branch. Each entry carries its display row plus what opening it needs: a session id, an
 * inbox type, or legacy ids. The divider carries no data at all.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationListDisplayRow
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.SessionKind

/**
 * One entry of the message home list, as the home screen draws and opens it.
 */
sealed class ConversationListItem {

    /** The user's own main Tara chat, pinned as the first entry. */
    data class MainTaraEntry(val row: ConversationListDisplayRow) : ConversationListItem()

    /** The box that gathers the chats Tara holds for the user; opens the box page. */
    data class HelpingAggregateEntry(val row: ConversationListDisplayRow) : ConversationListItem()

    /** A chat with a session, opened by [sessionId]. */
    data class ConversationEntry(
        val row: ConversationListDisplayRow,
        val sessionId: String,
        val sessionKind: SessionKind?,
    ) : ConversationListItem()

    /** A fixed entry (interaction box, daily fortune, Tara help, system notices), opened by [inboxType]. */
    data class MixedEntry(
        val row: ConversationListDisplayRow,
        val inboxType: InboxType,
    ) : ConversationListItem()

    /** The divider above the legacy (read-only) conversations. */
    object LegacyDivider : ConversationListItem()

    /** A legacy conversation, opened read-only by its session id or, without one, its legacy item id. */
    data class LegacyRow(val row: Row) : ConversationListItem() {
        /**
         * Holds its own title, avatar, preview and unread count instead of a
         * ConversationListDisplayRow, so a legacy row is drawn from this data alone.
         */
        data class Row(
            val legacyItemId: String,
            val sessionId: String?,
            val title: String,
            val avatarUrl: String?,
            val previewText: String?,
            val unreadCount: Int,
        )
    }
}
