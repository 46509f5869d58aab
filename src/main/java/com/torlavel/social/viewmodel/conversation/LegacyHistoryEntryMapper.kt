/*
 * Maps one conversation list item to a legacy history entry, usable wherever a function from item
 * to entry is expected. It chooses the helping or message kind first, and that kind then decides
 * the title and the avatar fallback.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationMappers
import com.torlavel.social.model.conversation.toConversationVisibleText

internal class LegacyHistoryEntryMapper(
    private val helpingAggregateAvatarUrl: String?
) : (ConversationListItem) -> ConversationLegacyHistoryEntry {
    override fun invoke(item: ConversationListItem): ConversationLegacyHistoryEntry {
        val entryType = if (isHelpChatConversation(item)) {
            ConversationLegacyHistoryKind.Helping
        } else {
            ConversationLegacyHistoryKind.Message
        }
        // Trims first so the suffix sits at the end, e.g. "Ana 的 Tara" becomes "Ana"; a blank
        // result falls back to the placeholder name.
        val displayName = item.display.title.trim()
            .removeSuffix(" 的 Tara")
            .removeSuffix("的 Tara")
            .ifBlank { "对方" }
        // Blank session ids become null, like a missing chat state.
        val sessionId = item.chatState?.sessionId?.takeIf { it.isNotBlank() }
        val title = when (entryType) {
            ConversationLegacyHistoryKind.Helping -> "Tara 帮你聊的聊天记录"
            ConversationLegacyHistoryKind.Message -> "和 $displayName 的 Tara 的聊天记录"
        }
        val avatarUrl = when (entryType) {
            ConversationLegacyHistoryKind.Helping -> {
                // Blank URLs count as absent, so a blank aggregate avatar still falls through to
                // the item's own.
                helpingAggregateAvatarUrl?.takeIf { it.isNotBlank() }
                    ?: item.display.avatarUrl?.takeIf { it.isNotBlank() }
            }
            ConversationLegacyHistoryKind.Message -> {
                item.display.avatarUrl?.takeIf { it.isNotBlank() }
            }
        }
        // Keeps the first two non-blank visible texts in ConversationMappers' sort order, then
        // reverses those two.
        val previewLines = ConversationMappers.sortedMessages(item.chatState?.previewMessages.orEmpty())
            .mapNotNull { message -> ConversationMappers.messagePreviewText(message)?.toConversationVisibleText() }
            .filter { it.isNotBlank() }
            .take(2)
            .asReversed()
            .ifEmpty {
                // Used only when no message text survives; yields an empty list if the display
                // preview is also null or blank.
                listOfNotNull(item.display.previewText?.toConversationVisibleText()?.takeIf { it.isNotBlank() })
            }
        // The first positive value in this order wins, e.g. sortTimeMs 0 and previewTimeMs 1700
        // gives 1700; all zero or null gives 0.
        val timeMs = listOf(
            item.inbox.sortTimeMs,
            item.display.previewTimeMs ?: 0L,
            item.display.timestampMs ?: 0L,
            item.chatState?.lastMsgTimeMs ?: 0L,
            item.updateTimeMs,
            item.createTimeMs
        ).firstOrNull { it > 0L } ?: 0L
        return ConversationLegacyHistoryEntry(
            legacyInboxItemId = item.inbox.itemId,
            sessionId = sessionId,
            title = title,
            peerName = displayName,
            avatarUrl = avatarUrl,
            previewLines = previewLines,
            sortTimeMs = timeMs,
            kind = entryType
        )
    }
}
