/*
 * Predicate keeping list items whose inbox item id contains a non-whitespace character.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationListItem

private val HasInboxItemIdFilter: (ConversationListItem) -> Boolean = { item ->
    item.inbox.itemId.isNotBlank()
}
