/*
 * Either a candidate window wrapping a display window, or Empty.
 */
package com.torlavel.social.viewmodel.conversation

internal sealed interface ConversationCandidates2 {
  data class CandidateWindow(val window: CurrentDisplayWindow) : ConversationCandidates2
  object Empty : ConversationCandidates2
}
