/*
 * Orders the raw conversation list into home rows in three stages. It first keeps the newest
 * direct social chat, the primary boxes and eligible chats; it then sorts them by top weight and
 * recency and drops repeated sessions; finally it appends the one-sided group rows. The private
 * helper decides which direct chat belongs to the user.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.SessionKind

/**
 * Rows of the conversation home list: the user's top direct social chat, the primary boxes and the
 * other shown chats by top weight then newest message, one row per chat session; one-sided group
 * rows follow all of them.
 */
fun buildHomeItems(
    currentUserId: String?,
    items: List<ConversationListItem>,
): List<ConversationListItem> {
    // Ties in top weight go to the newer last message, read from chat state before entry state. A
    // row with neither sorts last as 0.
    val newestFirst = TopWeightComparator().thenByDescending<ConversationListItem> {
        it.chatState?.lastMessage?.createTimeMs ?: it.entryState?.lastMessage?.createTimeMs ?: 0L
    }
    // Only the newest of the user's direct social chats is kept. The other ones fail the filter
    // unless their inbox type is a primary box.
    val protectedTopItemId = items
        .filter { it.isDirectSocialChatOf(currentUserId) }
        .sortedWith(newestFirst)
        .firstOrNull()
        ?.inbox
        ?.itemId
    // Duplicates are dropped after sorting, so the highest-ranked row of a session wins. add
    // returns false for a session already seen.
    val seenSessionIds = LinkedHashSet<String>()
    val homeItems = items
        .filter { it.chatState?.sessionKind != SessionKind.OneSidedTaraGroup }
        .filter { item ->
            when {
                item.inbox.itemId == protectedTopItemId -> true
                item.inbox.inboxType in PrimaryHomeInboxTypes -> true
                item.chatState != null && item.inbox.inboxType == InboxType.Chat &&
                    (
                        item.chatState.sessionKind == SessionKind.MutualTaraGroup ||
                            (item.chatState.sessionKind == SessionKind.AgentDirect && !item.isDirectSocialChatOf(currentUserId))
                        ) -> true
                else -> false
            }
        }
        .sortedWith(newestFirst)
        .filter { item ->
            val sessionId = item.chatState?.sessionId?.takeIf {
                // Only Chat rows with a non-blank session id are checked for duplicates; all other
                // rows are always kept.
                item.inbox.inboxType == InboxType.Chat && it.isNotBlank()
            }
            sessionId == null || seenSessionIds.add(sessionId)
        }
    // One-sided group rows skip both the filter and the duplicate check, and always come after
    // every other row.
    val oneSidedGroupRows = items
        .filter { it.chatState?.sessionKind == SessionKind.OneSidedTaraGroup }
        .sortedWith(newestFirst)
    return homeItems + oneSidedGroupRows
}

private val PrimaryHomeInboxTypes = setOf(
    InboxType.ChatWithMyAgentBox,
    InboxType.InteractionBox,
    InboxType.DailyFortune,
    InboxType.TaraHelpBox,
    InboxType.SystemNotificationBox,
)

// A social agent member without an owner counts as the current user's.
private fun ConversationListItem.isDirectSocialChatOf(currentUserId: String?): Boolean {
    if (chatState?.sessionKind != SessionKind.AgentDirect) return false
    // With a null or blank user id, any social agent member makes the chat count as the user's.
    val normalizedCurrentUserId = currentUserId?.trim()?.takeIf { it.isNotEmpty() }
        ?: return chatState.members.any { member -> member.agentType == AgentType.Social }
    return chatState.members.any { member ->
        if (member.agentType != AgentType.Social) return@any false
        val ownerUserId = member.ownerUserId?.trim()?.takeIf { it.isNotEmpty() } ?: return@any true
        // Both ids are trimmed before comparing, so an owner id of "u1 " matches a user id of "
        // u1".
        ownerUserId == normalizedCurrentUserId
    }
}
