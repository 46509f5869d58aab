/*
 * Effect values: navigate to a conversation target, or report a blocked message.
 */
package com.torlavel.social.viewmodel.conversation

sealed class ConversationEffect {
  data class NavigateTo(val target: ConversationTarget) : ConversationEffect()
  data class Blocked(val message: String) : ConversationEffect()
}
