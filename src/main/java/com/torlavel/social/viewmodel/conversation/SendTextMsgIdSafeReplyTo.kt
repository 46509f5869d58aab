/*
 * Resolves the reply reference for a new record from the session id and the quoted message, and
 * always wraps it in a successful Result.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationReplyRef

private suspend fun ConversationDetailViewModel.sendTextMsgIdSafeReplyTo(
    currentState: ConversationUiState,
    quotedMessage: ConversationQuotedMessage
): Result<ConversationReplyRef?> {
    val result = resolveReplyForNewRecord(currentState.sessionId, quotedMessage)
    return Result.success(result)
}
