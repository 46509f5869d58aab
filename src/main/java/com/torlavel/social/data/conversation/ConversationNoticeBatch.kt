/*
 * Collects one notice batch's pending state in mutable collections: messages, deferred home-list
 * writes, callbacks run after commit, id sets, and committed home items kept in insertion order.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.ConversationMessage

internal class ConversationNoticeBatch {
    val messages = mutableListOf<ConversationMessage>()
    val homeWrites = mutableListOf<suspend () -> Unit>()
    val afterCommit = mutableListOf<suspend () -> Unit>()
    val knownItemIds = mutableSetOf<String>()
    val projectionLookupParents = mutableSetOf<String>()
    val committedHomeItems = linkedMapOf<String, ConversationListItemEntity>()
}
