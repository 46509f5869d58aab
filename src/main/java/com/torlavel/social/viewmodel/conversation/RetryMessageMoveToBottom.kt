/*
 * Passes a retried message, its send snapshot and its send owner to moveRetryableMessageToBottom,
 * and returns that call's result unchanged.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationOutgoingSendSnapshot

internal suspend fun ConversationDetailViewModel.retryMessageMoveToBottom(
    safeMessage: ConversationMessage,
    safeSnapshot: ConversationOutgoingSendSnapshot,
    sendOwner: String
) = moveRetryableMessageToBottom(
    message = safeMessage,
    snapshot = safeSnapshot,
    sendOwner = sendOwner
)
