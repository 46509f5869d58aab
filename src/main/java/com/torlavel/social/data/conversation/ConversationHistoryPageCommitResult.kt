package com.torlavel.social.data.conversation

/**
 * The three results are singletons with no payload, so callers branch on type alone.
 */
sealed interface ConversationHistoryPageCommitResult {
    object Committed : ConversationHistoryPageCommitResult

    object InvalidPage : ConversationHistoryPageCommitResult

    object ProtocolError : ConversationHistoryPageCommitResult

    /** The request's account or scope was no longer current, so nothing was written. */
    object StaleScope : ConversationHistoryPageCommitResult
}
