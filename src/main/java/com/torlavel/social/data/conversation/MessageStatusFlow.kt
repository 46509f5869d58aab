/*
 * A hand-written map operator: collecting it collects the upstream lists of reply-target statuses
 * and emits, for each list, the status of the one message named by msgId, through
 * MessageStatusMapCollector.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.dao.ConversationReplyTargetStatus
import com.torlavel.social.model.conversation.ConversationMessageStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MessageStatusFlow(
    private val upstream: Flow<List<ConversationReplyTargetStatus>>,
    private val msgId: String
) : Flow<ConversationMessageStatus?> {
    override suspend fun collect(collector: FlowCollector<ConversationMessageStatus?>) {
        upstream.collect(MessageStatusMapCollector(collector, msgId))
    }
}
