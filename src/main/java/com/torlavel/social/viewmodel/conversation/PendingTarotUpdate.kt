/*
 * A message update for one session, with a spread number that may be null.
 */
package com.torlavel.social.viewmodel.conversation

data class PendingTarotUpdate(
  val sessionId: String,
  val message: ConversationMessageUiState,
  val tarotSpread: Int?
)
