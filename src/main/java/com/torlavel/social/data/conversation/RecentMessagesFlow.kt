/*
 * Converts a flow of stored message entity lists into domain message lists. Every collect
 * subscribes to upstream afresh and maps each emitted list through RecentMessagesMapCollector.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.model.conversation.ConversationMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RecentMessagesFlow(
    private val upstream: Flow<List<ConversationMessageEntity>>
) : Flow<List<ConversationMessage>> {
    override suspend fun collect(collector: FlowCollector<List<ConversationMessage>>) {
        upstream.collect(RecentMessagesMapCollector(collector))
    }
}
