/*
 * Reports the conversation as read up to targetSeq right away, with advanceOnly false and the
 * given reason.
 */
package com.torlavel.social.viewmodel.conversation

private suspend fun ConversationDetailViewModel.flushPendingConversationReadJob(
    sessionId: String,
    targetSeq: Long,
    reason: String
) {
    reportConversationRead(
        sessionId = sessionId,
        targetSeq = targetSeq,
        advanceOnly = false,
        reason = reason
    )
}
