/*
 * Groups a prefetched list item, its message list and an optional relationship container, which
 * defaults to null when not given.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.RelationshipContainer
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationMessage

data class ConversationPrefetchSnapshot(
    val listItem: ConversationListItem?,
    val messages: List<ConversationMessage>,
    val relationshipContainer: RelationshipContainer? = null,
)
