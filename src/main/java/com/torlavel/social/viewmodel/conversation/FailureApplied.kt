/*
 * Passes a failed send to the repository, keyed by the pending confirmation's session id and the
 * message id.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationRepository

private suspend fun failureApplied(
    repository: ConversationRepository,
    pending: PendingSendConfirmation,
    msgId: String
) = repository.markMessageRetryableIfStillSending(pending.sessionId, msgId)
