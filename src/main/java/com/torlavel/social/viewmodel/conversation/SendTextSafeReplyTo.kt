/*
 * Looks up the reply reference for a new record in the current session and returns it wrapped in
 * Result.success, even when it is null.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationReplyRef

private suspend fun ConversationDetailViewModel.sendTextSafeReplyTo(
    currentState: ConversationUiState,
    quotedMessage: ConversationQuotedMessage
): Result<ConversationReplyRef?> {
    val result = resolveReplyForNewRecord(currentState.sessionId, quotedMessage)
    return Result.success(result)
}
