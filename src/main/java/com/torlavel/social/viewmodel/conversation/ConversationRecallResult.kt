/*
 * Gives a recall three outcomes: nothing pending, one message in progress, or one message failed
 * with a reason.
 */
package com.torlavel.social.viewmodel.conversation

sealed interface ConversationRecallResult {
    object RecallNone : ConversationRecallResult

    data class Processing(
        val sessionId: String,
        val messageId: String,
    ) : ConversationRecallResult

    data class Error(
        val sessionId: String,
        val messageId: String,
        val reason: ConversationRecallErrorReason,
    ) : ConversationRecallResult
}
