/*
 * A conversation to open, addressed by session id, by target user with an optional fallback title,
 * by inbox item id, or by a description.
 */
package com.torlavel.social.viewmodel.conversation

sealed class ConversationTarget {
  data class Session(val sessionId: String) : ConversationTarget()
  data class TargetUser(
    val targetUserId: String,
    val fallbackTitle: String? = null
  ) : ConversationTarget()
  data class InboxItem(val inboxItemId: String) : ConversationTarget()
  data class OpenSpec(val description: String) : ConversationTarget()
}
