/*
 * Predicate true only when chatState is non-null and its session kind is OneSidedTaraGroup.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.SessionKind

private val OneSidedTaraGroupFilter: (ConversationListItem) -> Boolean = { item ->
    item.chatState?.sessionKind == SessionKind.OneSidedTaraGroup
}
