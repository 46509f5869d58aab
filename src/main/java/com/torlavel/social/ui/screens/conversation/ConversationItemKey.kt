package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationListItem

/** Uses the inbox item id as the list row key. */
private object ConversationItemKey : (Int, ConversationListItem) -> String {
    override fun invoke(index: Int, item: ConversationListItem): String {
        // Keys must be unique and stable across pages; the index is ignored so rows keep their
        // state when items move.
        return item.inbox.itemId
    }
}
