/*
 * Maps each upstream list to the status of msgId's entry: the first entry with a matching id gives
 * a raw value, which is matched to a ConversationMessageStatus by its value field.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.dao.ConversationReplyTargetStatus
import com.torlavel.social.model.conversation.ConversationMessageStatus
import kotlinx.coroutines.flow.FlowCollector

internal class MessageStatusMapCollector<T>(
    private val downstream: FlowCollector<ConversationMessageStatus?>,
    private val msgId: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val rawValue = (value as List<ConversationReplyTargetStatus>).firstOrNull {
            it.msgId == msgId
        }?.status
        // Null goes downstream both when no entry has msgId and when the raw value matches no enum
        // constant, so collectors can't tell the two cases apart.
        downstream.emit(
            ConversationMessageStatus.entries.firstOrNull {
                rawValue != null && it.value == rawValue
            }
        )
    }
}
