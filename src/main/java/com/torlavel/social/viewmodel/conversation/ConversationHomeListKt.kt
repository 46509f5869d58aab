/*
 * Builds the conversation home list from model list items, then derives avatar prefetch requests
 * from that list. One top-ranked direct social chat becomes the main entry. Other rows are
 * filtered by inbox type and session kind, sorted by top weight and then newest message time, and
 * kept only once per chat session. One-sided group chats are taken out of that flow and appended
 * after a divider as legacy rows. isDirectSocialChatFor decides both which chat can be the main
 * entry and which other agent-direct chats are dropped.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.viewmodel.conversation.ConversationListItem as ConversationHomeItem
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.model.conversation.toInboxSummary

/**
 * Size attached to every primary avatar request built by avatarWarmRequest.
 */
const val MESSAGE_HOME_AVATAR_SIZE_DP = 54

/**
 * Size for the extra avatars of the helping aggregate entry.
 */
const val MESSAGE_HOME_HELPING_AVATAR_SIZE_DP = 15

const val MESSAGE_HOME_FIRST_SCREEN_WARM_COUNT = 10

/**
 * A row with any of these inbox types passes the home filter, unless the earlier one-sided group
 * filter already removed it.
 */
val PrimaryInboxTypes = setOf(
  InboxType.ChatWithMyAgentBox,
  InboxType.InteractionBox,
  InboxType.DailyFortune,
  InboxType.TaraHelpBox,
  InboxType.SystemNotificationBox,
)

/**
 * All primary requests come first, in item order, followed by the helping extras. For example,
 * [main with url m, helping with url h and urls a,b,c,d] yields m, h, a, b, c. Null or blank URLs
 * are skipped, and repeated URLs are not merged.
 */
fun conversationHomeAvatarWarmRequests(
  items: List<ConversationHomeItem>,
): List<ConversationHomeAvatarWarmRequest> = buildList {
  items.forEach { item ->
    val request = when (item) {
      is ConversationHomeItem.MainTaraEntry -> avatarWarmRequest(item.row.avatarUrl)
      is ConversationHomeItem.HelpingAggregateEntry -> avatarWarmRequest(item.row.avatarUrl)
      is ConversationHomeItem.MixedEntry -> avatarWarmRequest(item.row.avatarUrl)
      is ConversationHomeItem.ConversationEntry -> avatarWarmRequest(item.row.avatarUrl)
      is ConversationHomeItem.LegacyRow -> avatarWarmRequest(item.row.avatarUrl)
      // The divider has no avatar, so it adds no request.
      ConversationHomeItem.LegacyDivider -> null
    }
    if (request != null) {
      add(request)
    }
  }
  // The helping aggregate also warms up to three of its secondary avatars.
  items.forEach { item ->
    addAll(
      if (item is ConversationHomeItem.HelpingAggregateEntry) {
        // Blank URLs are dropped before the cap of three. For example, ["", "a", "b", "c", "d"]
        // yields a, b, c.
        item.row.avatarUrls
          .asSequence()
          .filter { it.isNotBlank() }
          .take(3)
          .map { ConversationHomeAvatarWarmRequest(it, MESSAGE_HOME_HELPING_AVATAR_SIZE_DP) }
          .toList()
      } else {
        emptyList()
      },
    )
  }
}

/**
 * sortedWith is stable, so rows with equal weight and equal time keep their input order.
 */
fun buildConversationHomeItems(
  currentUserId: String?,
  items: List<ConversationListItem>,
): List<ConversationHomeItem> {
  // The highest ranked direct social chat becomes the main entry.
  val topItem = items
    .filter { it.isDirectSocialChatFor(currentUserId) }
    .sortedWith(
      TopWeightComparator().thenByDescending {
        // The chat's last-message time wins over the entry's. A row with neither sorts as 0, which
        // puts it last among rows of equal weight.
        it.chatState?.lastMessage?.createTimeMs ?: it.entryState?.lastMessage?.createTimeMs ?: 0L
      },
    )
    .firstOrNull()
  // This is null when no direct social chat exists, and then no row becomes MainTaraEntry.
  val protectedTopItemId = topItem?.inbox?.itemId
  // Session ids are filled in sorted order, so the dedup step keeps the highest-ranked row of each
  // session.
  val seenSessionIds = LinkedHashSet<String>()
  val homeItems = items
    .filter { item ->
      item.chatState?.sessionKind != SessionKind.OneSidedTaraGroup
    }
    .filter { item ->
      when {
        // The main entry is kept whatever its type. Its kind is AgentDirect, so the one-sided
        // filter above never removes it.
        item.inbox.itemId == protectedTopItemId -> true
        item.inbox.inboxType in PrimaryInboxTypes -> true
        item.inbox.inboxType == InboxType.SystemNotificationBox -> true
        // Direct social chats other than the top one fail this check and are dropped.
        item.chatState != null && item.inbox.inboxType == InboxType.Chat &&
          (
            item.chatState.sessionKind == SessionKind.MutualTaraGroup ||
              (item.chatState.sessionKind == SessionKind.AgentDirect && !item.isDirectSocialChatFor(currentUserId))
            ) -> true
        else -> false
      }
    }
    .sortedWith(
      TopWeightComparator().thenByDescending {
        it.chatState?.lastMessage?.createTimeMs ?: it.entryState?.lastMessage?.createTimeMs ?: 0L
      },
    )
    // Only the first row of each chat session is kept; rows without a chat session are all kept.
    .filter { item ->
      val sessionId = item.chatState?.sessionId?.takeIf {
        // Only Chat rows with a non-blank session id take part in dedup.
        item.inbox.inboxType == InboxType.Chat && it.isNotBlank()
      }
      // add returns false for an id already seen, which drops every later row of that session.
      sessionId == null || seenSessionIds.add(sessionId)
    }
  // These rows use the same weight-then-time order but are not deduplicated.
  val oneSidedGroupRows = items
    .filter { it.chatState?.sessionKind == SessionKind.OneSidedTaraGroup }
    .sortedWith(
      TopWeightComparator().thenByDescending {
        it.chatState?.lastMessage?.createTimeMs ?: it.entryState?.lastMessage?.createTimeMs ?: 0L
      },
    )
    .map { item ->
      val sessionId = item.chatState?.sessionId?.takeIf { it.isNotBlank() }
      // The unread count comes from chat state, then entry state, then defaults to 0.
      ConversationHomeItem.LegacyRow.Row(
        item.inbox.itemId,
        sessionId,
        item.display.title,
        item.display.avatarUrl,
        item.display.previewText,
        item.chatState?.unreadCount ?: item.entryState?.unreadCount ?: 0,
      )
    }
  return buildList {
    homeItems.forEach { item ->
      add(
        when {
          // This case is checked first, so the main entry is never reclassified. Chat rows without
          // a session id and the remaining primary types fall through to MixedEntry.
          item.inbox.itemId == protectedTopItemId -> ConversationHomeItem.MainTaraEntry(item.toInboxSummary())
          item.inbox.inboxType == InboxType.ChatWithMyAgentBox -> ConversationHomeItem.HelpingAggregateEntry(item.toInboxSummary())
          item.chatState != null && item.inbox.inboxType == InboxType.Chat && !item.chatState.sessionId.isNullOrBlank() -> {
            val sessionId = item.chatState.sessionId ?: ""
            ConversationHomeItem.ConversationEntry(
              item.toInboxSummary(),
              sessionId,
              item.chatState.sessionKind,
            )
          }
          else -> ConversationHomeItem.MixedEntry(item.toInboxSummary(), item.inbox.inboxType)
        },
      )
    }
    // The divider is added only when legacy rows follow it, so the list never ends with a lone
    // divider.
    if (oneSidedGroupRows.isNotEmpty()) {
      add(ConversationHomeItem.LegacyDivider)
      oneSidedGroupRows.forEach { row ->
        add(ConversationHomeItem.LegacyRow(row))
      }
    }
  }
}

fun avatarWarmRequest(avatarUrl: String?): ConversationHomeAvatarWarmRequest? =
  avatarUrl
    ?.takeIf { it.isNotBlank() }
    ?.let { ConversationHomeAvatarWarmRequest(it, MESSAGE_HOME_AVATAR_SIZE_DP) }

/**
 * Any kind other than AgentDirect returns false. Without a usable user id, any social member
 * qualifies. Otherwise a social member qualifies if it has no owner or its trimmed owner equals
 * the trimmed id, e.g. " u1 " matches "u1 ".
 */
fun ConversationListItem.isDirectSocialChatFor(
  currentUserId: String?,
): Boolean {
  if (chatState?.sessionKind != SessionKind.AgentDirect) return false
  // A null, empty or all-whitespace id takes the early return.
  val normalizedCurrentUserId = currentUserId?.trim()?.takeIf { it.isNotEmpty() } ?: return chatState
    ?.members
    .orEmpty()
    .any { member -> member.agentType == AgentType.Social }
  return chatState
    ?.members
    .orEmpty()
    .any { member ->
      if (member.agentType != AgentType.Social) return@any false
      // A social agent without an owner counts as belonging to the current user.
      val ownerUserId = member.ownerUserId?.trim()?.takeIf { it.isNotEmpty() } ?: return@any true
      ownerUserId == normalizedCurrentUserId
    }
}
