/*
 * Runs the forwarding of a TaraNet answer as an account-scoped conversation write and returns the
 * list item it persisted. The repository receives a ForwardTaraNetAnswerPersistedAccepted callback
 * bound to this request's data. The callback stores its result in a shared holder, which this
 * class reads once the write returns. A null result covers both a rejected write and an accepted
 * write that stored no item.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.model.conversation.ConversationMessage

import kotlin.jvm.internal.Ref

internal class ForwardTaraNetAnswerPersisted(
    private val repository: ConversationRepository,
    private val requestOwnerUserId: String,
    private val candidate: ConversationListItemEntity,
    private val refreshStartSnapshots: Map<String, ConversationHomeRefreshActionSnapshot>,
    private val messages: List<ConversationMessage>,
    private val sourceMessage: ConversationMessageEntity,
    private val sourceSessionId: String,
    private val sourceMsgId: String,
    private val answerId: String,
) {
    suspend operator fun invoke(): ConversationListItemEntity? {
        // The holder starts empty so that the callback, which returns nothing, can pass the
        // persisted item back.
        val persistedState = Ref.ObjectRef<ConversationListItemEntity?>()
        val accepted = repository.executeAccountScopedConversationWrite(
            requestOwnerUserId = requestOwnerUserId,
            write = ForwardTaraNetAnswerPersistedAccepted(
                persistedCandidate = persistedState,
                repository = repository,
                candidate = candidate,
                refreshStartSnapshots = refreshStartSnapshots,
                messages = messages,
                sourceMessage = sourceMessage,
                sourceSessionId = sourceSessionId,
                sourceMsgId = sourceMsgId,
                answerId = answerId,
            )::invoke,
        )
        // The persisted candidate only counts when the owner-scoped write was accepted.
        if (!accepted) return null
        // Holds whatever the callback stored, and stays null if nothing was stored.
        return persistedState.element
    }
}
