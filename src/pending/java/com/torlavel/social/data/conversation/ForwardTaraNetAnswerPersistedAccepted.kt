/*
 * Performs the owner-checked part of forwarding a TaraNet answer. It persists the candidate list
 * item together with the converted messages and the forward source message, then marks the stored
 * answer as forwarded. The DAO call uses the owner id supplied by the repository, and its result
 * goes into the shared holder that the caller reads after the write. The forwarded mark depends on
 * that result, so a candidate that was not persisted leaves the answer unmarked.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.conversation.ConversationMessage

import kotlin.jvm.internal.Ref

internal class ForwardTaraNetAnswerPersistedAccepted(
    private val persistedCandidate: Ref.ObjectRef<ConversationListItemEntity?>,
    private val repository: ConversationRepository,
    private val candidate: ConversationListItemEntity,
    private val refreshStartSnapshots: Map<String, ConversationHomeRefreshActionSnapshot>,
    private val messages: List<ConversationMessage>,
    private val sourceMessage: ConversationMessageEntity,
    private val sourceSessionId: String,
    private val sourceMsgId: String,
    private val answerId: String,
) {
    suspend operator fun invoke(ownerUserId: String) {
        // The refresh snapshot is looked up by the candidate's item id, and null is passed when
        // the map has no entry for it.
        val persistedState = repository.conversationDao.persistConversationResponseIfCurrentOwner(
            ownerUserId = ownerUserId,
            candidate = candidate,
            refreshStartSnapshot = refreshStartSnapshots[candidate.itemId],
            messages = messages.map { it.toEntity() },
            sessionSummary = null,
            botDailyUsageAwardKey = null,
            forwardSourceMessage = sourceMessage,
        )
        persistedCandidate.element = persistedState
        if (persistedState != null) {
            repository.markStoredTaraNetAnswerForwarded(
                sessionId = sourceSessionId,
                sourceAiMsgId = sourceMsgId,
                answerId = answerId,
            )
        }
    }
}
