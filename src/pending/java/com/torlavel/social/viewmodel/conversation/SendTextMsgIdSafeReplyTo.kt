package com.torlavel.social.viewmodel.conversation

/**
 * Always wraps the resolved reply in success; a null reply means the new record quotes nothing.
 */
private suspend fun ConversationDetailViewModel.sendTextMsgIdSafeReplyTo(
    currentState: ConversationUiState,
    quotedMessage: ConversationQuotedMessage
): Result<ConversationReplyTo?> {
    val result = resolveReplyForNewRecord(currentState.sessionId, quotedMessage)
    return Result.success(result)
}
