package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationRepository

/**
 * Only flips the message to retryable if it is still sending, so a late failure cannot undo a
 * confirmed send.
 */
private suspend fun <T : Any> failureApplied(
    repository: ConversationRepository,
    pending: PendingSendConfirmation<T>,
    msgId: String
) = repository.markMessageRetryableIfStillSending(pending.sessionId, msgId)
