/*
 * Applies a relationship-changed notice. It loads the session's members from the stored list item
 * and merges the event's container into the relationship cache, using the target user as fallback
 * peer. It then emits the event with the merged container and submits that container as authority
 * with source RelationshipWs.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.toConversationListItem

internal class RelationshipChangedNoticeApplier(
    private val event: ConversationNoticeEvent,
    private val repository: ConversationRepository,
    private val eventOwnerUserId: String
) {
    suspend operator fun invoke() {
        // The cast throws ClassCastException for any other event type.
        val relationshipEvent = event as ConversationNoticeEvent.RelationshipChanged
        // A null or blank session id skips the DAO lookup and leaves members empty, but the raw id
        // still goes to the cache and authority calls.
        val relationshipSessionId = relationshipEvent.sessionId?.takeIf(String::isNotBlank)
        val members = relationshipSessionId?.let { sessionId ->
            repository.conversationDao.getListItemBySessionId(sessionId)
                ?.toConversationListItem()
                ?.chatState
                ?.members
        }.orEmpty()

        val mergedContainer = repository.cacheRelationshipContainer(
            eventOwnerUserId = eventOwnerUserId,
            sessionId = relationshipEvent.sessionId,
            containerPayload = relationshipEvent.relationshipContainer,
            fallbackPeerUserId = relationshipEvent.targetUserId,
            members = members,
        )
        val normalizedEvent = relationshipEvent.copy(relationshipContainer = mergedContainer)
        repository.relationshipChanges.emit(normalizedEvent)
        repository.submitRelationshipAuthority(
            eventOwnerUserId = eventOwnerUserId,
            sessionId = relationshipEvent.sessionId,
            fallbackPeerUserId = relationshipEvent.targetUserId,
            members = members,
            authoritativeContainer = mergedContainer,
            source = ConversationRelationshipAuthoritySource.RelationshipWs,
        )
    }
}
