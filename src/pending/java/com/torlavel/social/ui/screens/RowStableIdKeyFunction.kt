package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.conversation.ConversationMessagePage

/**
 * Keys each row by its stableId, ignoring the index, so a row keeps its item state when rows above
 * it move.
 */
private class RowStableIdKeyFunction : (Int, ConversationMessagePage) -> Any {
  override fun invoke(index: Int, row: ConversationMessagePage): Any = row.stableId
}
