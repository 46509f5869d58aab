/*
 * Defines a closed set of conversation notice events, each variant carrying its own data; because
 * the class is sealed, a when over it can cover every case without an else branch.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationInboxState
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageSendResult
import com.torlavel.social.model.conversation.InboxRef
import com.torlavel.social.model.conversation.RelationshipContainer

sealed class ConversationNoticeEvent {
    /**
     * An upsert may carry no message at all, only list items; the other optional fields default to
     * null.
     */
    data class MessageUpsert(
        val eventId: String,
        val message: ConversationMessage?,
        val listItems: List<ConversationListItem>,
        val inbox: InboxRef? = null,
        val inboxState: ConversationInboxState? = null,
        val sessionId: String? = null,
        val relationshipContainer: RelationshipContainer? = null,
    ) : ConversationNoticeEvent()

    /**
     * Here the inbox is required and eventTimeMs defaults to 0 when no time is given.
     */
    data class InboxChanged(
        val eventId: String,
        val eventTimeMs: Long = 0L,
        val inbox: InboxRef,
        val inboxState: ConversationInboxState?,
        val listItems: List<ConversationListItem>,
    ) : ConversationNoticeEvent()

    data class RelationshipChanged(
        val eventId: String,
        val sessionId: String?,
        val targetUserId: String?,
        val relationshipContainer: RelationshipContainer?,
    ) : ConversationNoticeEvent()

    data class SendResult(
        val result: ConversationMessageSendResult,
    ) : ConversationNoticeEvent()

    /**
     * Singleton with no payload, so every use shares one instance.
     */
    object Ignore : ConversationNoticeEvent()
}
