/*
 * Records which row is swiped open and which row is awaiting hide confirmation; null means none.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationSwipePresentationSnapshot(
  val expandedRowId: String? = null,
  val confirmingHideRowId: String? = null,
)
