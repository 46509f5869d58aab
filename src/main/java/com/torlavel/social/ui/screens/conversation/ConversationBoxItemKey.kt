/*
 * Keys each conversation row by its inbox item id, ignoring the index, so a row keeps its key when
 * rows shift.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationListItem

private object ConversationBoxItemKey : (Int, ConversationListItem) -> String {
    override fun invoke(index: Int, item: ConversationListItem): String = item.inbox.itemId
}
