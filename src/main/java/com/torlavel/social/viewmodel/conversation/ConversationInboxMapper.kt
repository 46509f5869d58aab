/*
 * Maps both list models to ConversationActionState: the room item id, a service target that
 * prefers a session id over the item id, and an unread flag. A blank item id always gives null.
 * The home entry type is written with its full package name, because the simple name
 * ConversationListItem refers to the imported model class.
 */
package com.torlavel.social.viewmodel.conversation

import app.profile.ConversationInboxTarget
import com.torlavel.social.model.conversation.ConversationBadge
import com.torlavel.social.model.conversation.ConversationListDisplayRow
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.InboxType

/**
 * Turns an inbox row into the room item id and service target that home actions are sent with.
 */
object ConversationInboxMapper {

    /**
     * A chat row with a session is addressed by its session id, any other row by its item id; a
     * row with a blank item id gives null.
     */
    fun toInboxRow(item: ConversationListItem): ConversationActionState? {
        val roomItemId = item.inbox.itemId.takeIf { it.isNotBlank() } ?: return null
        // A session id is used only for Chat rows; for example, a DailyFortune row that carries a
        // session id is still targeted by its item id.
        val sessionId = item.chatState?.sessionId?.takeIf { item.inbox.inboxType == InboxType.Chat && it.isNotBlank() }
        val serviceTarget = if (sessionId != null) {
            ConversationInboxTarget(sessionId = sessionId)
        } else {
            ConversationInboxTarget(itemId = roomItemId)
        }
        return ConversationActionState(
            roomItemId = roomItemId,
            serviceTarget = serviceTarget,
            isUnread = item.chatState?.hasUnread ?: item.entryState?.hasUnread ?: false,
        )
    }

    /**
     * The same for an entry of the home list: a conversation entry is addressed by its session id,
     * the main Tara entry by its session id when it has one, the other entries by their item id.
     * The legacy rows and the divider take no home actions, so they give null.
     */
    fun toInboxRow(item: com.torlavel.social.viewmodel.conversation.ConversationListItem): ConversationActionState? =
        when (item) {
            is com.torlavel.social.viewmodel.conversation.ConversationListItem.MainTaraEntry ->
                item.row.toActionState(item.row.sessionId)
            is com.torlavel.social.viewmodel.conversation.ConversationListItem.ConversationEntry ->
                item.row.toActionState(item.sessionId)
            is com.torlavel.social.viewmodel.conversation.ConversationListItem.HelpingAggregateEntry ->
                item.row.toActionState(null)
            is com.torlavel.social.viewmodel.conversation.ConversationListItem.MixedEntry ->
                item.row.toActionState(null)
            // The when has no else branch, so adding a subclass to the sealed class stops
            // compiling until it is mapped here.
            com.torlavel.social.viewmodel.conversation.ConversationListItem.LegacyDivider,
            is com.torlavel.social.viewmodel.conversation.ConversationListItem.LegacyRow -> null
        }

    private fun ConversationListDisplayRow.toActionState(sessionId: String?): ConversationActionState? {
        val roomItemId = itemId.takeIf { it.isNotBlank() } ?: return null
        // A null or blank session id falls back to the item id. The helping-box and mixed entries
        // always pass null, so they are always targeted by item id.
        val targetSessionId = sessionId?.takeIf { it.isNotBlank() }
        return ConversationActionState(
            roomItemId = roomItemId,
            serviceTarget = if (targetSessionId != null) {
                ConversationInboxTarget(sessionId = targetSessionId)
            } else {
                ConversationInboxTarget(itemId = roomItemId)
            },
            isUnread = unreadDisplay != ConversationBadge.UnreadBadge.HiddenBadge,
        )
    }

    /**
     * Like [toInboxRow], but only for a row that still sits in the box [requestedBoxItemId].
     */
    fun buildInboxRow(item: ConversationListItem, requestedBoxItemId: String): ConversationActionState? {
        // The parent must match exactly; a row that has left the box since the request gives null.
        if (item.inbox.parentItemId != requestedBoxItemId) return null
        return toInboxRow(item)
    }
}
