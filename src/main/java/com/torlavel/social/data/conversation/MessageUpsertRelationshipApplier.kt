/*
 * Applies a relationship container carried by a message upsert. It resolves the session, finds
 * that session's members, merges the container into the repository's relationship cache, then
 * broadcasts and submits the merged result. The steps must run in this order because the emitted
 * RelationshipChanged event and the authority submission both use the container returned by the
 * cache merge, not the raw payload.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.toConversationListItem
import com.torlavel.social.model.conversation.RelationshipContainer
import logging.AppLogger
import android.util.Log

internal class MessageUpsertRelationshipApplier(
    private val event: ConversationNoticeEvent,
    private val relationshipContainer: RelationshipContainer,
    private val repository: ConversationRepository,
    private val eventOwnerUserId: String
) {
    suspend operator fun invoke() {
        // The cast throws ClassCastException for any other event type, so this applier must only
        // be built with a MessageUpsert.
        val messageEvent = event as ConversationNoticeEvent.MessageUpsert
        val relationshipLogSessionId = messageEvent.sessionId ?: messageEvent.message?.sessionId
        AppLogger.i(
            "ConversationRepository",
            "messageUpsert carries relationship upgrade sessionId=${relationshipLogSessionId.shortLogId()} stage=${relationshipContainer.relationStage}",
            null,
            Log.INFO
        )
        // Unlike the logged id, a blank event sessionId falls through to the message's own
        // sessionId here.
        val relationshipSessionId = messageEvent.sessionId?.takeIf(String::isNotBlank) ?: messageEvent.message?.sessionId
        // Members come first from the event's matching list item, then from the stored DAO row.
        // They end as an empty list when the id is null or blank or nothing matches.
        val members = messageEvent.listItems
            .firstOrNull { it.chatState?.sessionId == relationshipSessionId }
            ?.chatState
            ?.members
            ?: relationshipSessionId?.takeIf(String::isNotBlank)?.let { sessionId ->
                repository.conversationDao.getListItemBySessionId(sessionId)
                    ?.toConversationListItem()
                    ?.chatState
                    ?.members
            }
            .orEmpty()

        val mergedContainer = repository.cacheRelationshipContainer(
            eventOwnerUserId = eventOwnerUserId,
            sessionId = relationshipSessionId,
            containerPayload = relationshipContainer,
            members = members,
        )
        repository.relationshipChanges.emit(
            ConversationNoticeEvent.RelationshipChanged(
                eventId = messageEvent.eventId,
                sessionId = relationshipSessionId,
                targetUserId = null,
                relationshipContainer = mergedContainer
            )
        )
        repository.submitRelationshipAuthority(
            eventOwnerUserId = eventOwnerUserId,
            sessionId = relationshipSessionId,
            fallbackPeerUserId = null,
            members = members,
            authoritativeContainer = mergedContainer,
            source = ConversationRelationshipAuthoritySource.MessageUpsert,
        )
    }
}
