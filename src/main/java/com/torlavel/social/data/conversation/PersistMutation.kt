/*
 * Persists a conversation list item through an account-scoped write and returns the DAO's
 * persisted result, or null when the write is not accepted.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.conversation.ConversationMessage

private suspend fun ConversationRepository.persistMutation(
    requestOwnerUserId: String,
    candidate: ConversationListItemEntity,
    refreshStartSnapshots: Map<String, ConversationHomeRefreshActionSnapshot>,
    messages: List<ConversationMessage>,
): ConversationListItemEntity? {
    var persistedCandidate: ConversationListItemEntity? = null
    val accepted = executeAccountScopedConversationWrite(requestOwnerUserId) { ownerId ->
        val messageEntities = if (historyPageStore == null) {
            messages.map { it.toEntity() }
        } else {
            emptyList()
        }
        // The refresh-start snapshot keyed by this item's id is passed, or null when none was
        // captured for it.
        persistedCandidate = conversationDao.persistConversationResponseIfCurrentOwner(
            ownerId,
            candidate,
            refreshStartSnapshots[candidate.itemId],
            messageEntities,
            null,
            null,
            null,
        )
    }
    // A rejected write yields null whatever the block may have assigned.
    if (!accepted) {
        return null
    }
    return persistedCandidate
}
