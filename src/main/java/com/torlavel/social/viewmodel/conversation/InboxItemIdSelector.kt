/*
 * Selector that maps a conversation list item to its inbox item id.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationListItem

private val InboxItemIdSelector: (ConversationListItem) -> Any? = { item ->
    item.inbox.itemId
}
