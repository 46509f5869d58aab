/*
 * Resends a message through messageSender with the message's own type, content and reply target,
 * taking the extra data from the send snapshot.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationOutgoingSendSnapshot

/**
 * canSend is passed as a lambda, so the owner check runs only when messageSender invokes it. The
 * check passes only if sendOwner is still the repository's current outgoing owner.
 */
internal suspend fun ConversationDetailViewModel.retryMessageResend(
    safeMessage: ConversationMessage,
    safeSnapshot: ConversationOutgoingSendSnapshot,
    sendOwner: String
) = messageSender.resendMessage(
    sessionId = safeMessage.sessionId,
    msgId = safeMessage.msgId,
    messageType = safeMessage.messageType,
    content = safeMessage.content,
    replyTo = safeMessage.replyTo,
    extra = safeSnapshot.extra,
    canSend = {
        repository.isOutgoingOwnerCurrent(sendOwner)
    }
)
