/*
 * Turns each reply-target status emission into a message-id-to-status map on the view model. It
 * then republishes the projection and, when that returns true, restarts observation from the
 * current raw messages.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.local.dao.ConversationReplyTargetStatus
import com.torlavel.social.model.conversation.ConversationMessageStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ReplyTargetStatusCollector(
    private val model: ConversationDetailViewModel,
    private val sessionId: String,
    private val targetIds: LinkedHashSet<String>,
) : FlowCollector<List<ConversationReplyTargetStatus>> {
    override suspend fun emit(value: List<ConversationReplyTargetStatus>) {
        // Drops emissions from an observation that has since been replaced, comparing both session
        // and id set.
        if (model.observedReplyTargetStatusSessionId != sessionId || model.observedReplyTargetIds != targetIds) return
        // Unknown status codes are skipped, and for a repeated id the last entry wins.
        model.replyTargetStatuses = value.mapNotNull { item ->
            ConversationMessageStatus.entries
                .firstOrNull { it.value == item.status }
                ?.let { status -> item.msgId to status }
        }.toMap()
        if (model.publishReplySafeProjection(sessionId)) {
            model.observeReplyTargetStatuses(sessionId, model.rawMessages)
        }
    }
}
