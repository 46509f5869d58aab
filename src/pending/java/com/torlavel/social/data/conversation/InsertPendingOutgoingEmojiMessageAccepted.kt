/*
 * Stores a pending outgoing emoji message for a session and returns the send snapshot built from
 * the stored row. When the emoji came from a suggestion, the source message is reloaded and
 * checked first, so a missing or no longer eligible source aborts before anything is written. The
 * reply reference is then resolved, and the message is stored with its extra data and quick-emoji
 * sequence. The list item is updated as well if one was given.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.database.convertGson
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.toConversationMessage
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.data.local.entities.toOutgoingSendSnapshot
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageInputExtra
import com.torlavel.social.model.conversation.ConversationOutgoingSendSnapshot
import com.torlavel.social.model.conversation.ConversationReplyRef

internal class InsertPendingOutgoingEmojiMessageAccepted(
    private val suggestedEmojiSource: ConversationSuggestedEmojiSource?,
    private val repository: ConversationRepository,
    private val sessionId: String,
    private val replyTo: ConversationReplyRef,
    private val isFreshLogicalMessage: Boolean,
    private val pendingMessage: ConversationMessage,
    private val extra: ConversationMessageInputExtra?,
    private val beforeSendSeq: Long?,
    private val updatedItem: ConversationListItemEntity?,
) {
    suspend operator fun invoke(): ConversationOutgoingSendSnapshot {
        suggestedEmojiSource?.let { source ->
            val sourceEntity = repository.conversationDao.getMessageById(
                sessionId = sessionId,
                msgId = source.messageId,
            )
            val sourceMessage = sourceEntity?.toConversationMessage()
            // An unknown message id and a failed eligibility check both end in the same exception.
            if (sourceMessage == null || !source.isEligible(sourceMessage)) {
                throw ConversationSuggestedEmojiSourceUnavailableException()
            }
        }
        // Discuss-button replies are allowed only for a fresh logical message.
        val resolvedReplyTo = repository.resolveReplyAtFirstAcceptance(
            sessionId = sessionId,
            replyRef = replyTo,
            allowDiscussButton = isFreshLogicalMessage,
        )
        val entity = pendingMessage
            .copy(replyTo = resolvedReplyTo)
            .toEntity()
            .copy(
                outgoingExtraJson = extra?.let { convertGson.toJson(it) },
                quickEmojiBeforeSendSeq = beforeSendSeq?.takeIf { it > 0L },
            )
        repository.conversationDao.insertOrUpdateMessage(entity)
        updatedItem?.let { repository.conversationDao.insertOrUpdateListItem(it) }
        return entity.toOutgoingSendSnapshot()
    }
}
