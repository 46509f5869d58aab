/*
 * Three states, where only Visible carries relation state.
 */
package com.torlavel.social.viewmodel.conversation

sealed interface ConversationVisibility {
  object Hidden : ConversationVisibility
  data class Visible(val relation: ConversationRelationUiState) : ConversationVisibility
  object Gone : ConversationVisibility
}
