/*
 * Converts each emitted list of message entities into ConversationMessage objects with
 * toConversationMessage, keeping list order and size. It forwards the new list downstream before
 * the upstream emit returns.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.data.local.entities.toConversationMessage
import com.torlavel.social.model.conversation.ConversationMessage
import kotlinx.coroutines.flow.FlowCollector

internal class RecentMessagesMapCollector<T>(
    private val downstream: FlowCollector<List<ConversationMessage>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(
            (value as List<ConversationMessageEntity>).map { it.toConversationMessage() }
        )
    }
}
