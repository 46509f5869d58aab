package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.conversation.ConversationListItem

/**
 * Keys each row by its identity key, ignoring the index, so a row keeps its item state when rows above
 * it move.
 */
private class RowStableIdKeyFunction : (Int, ConversationListItem) -> Any {
  override fun invoke(index: Int, row: ConversationListItem): Any = ConversationRowKeyFactory.identityKey(row)
}
