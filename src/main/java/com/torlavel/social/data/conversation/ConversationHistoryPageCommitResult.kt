package com.torlavel.social.data.conversation

/**
 * The three results are singletons with no payload, so callers branch on type alone.
 */
internal sealed interface ConversationHistoryPageCommitResult {
    object Committed : ConversationHistoryPageCommitResult

    object InvalidPage : ConversationHistoryPageCommitResult

    object ProtocolError : ConversationHistoryPageCommitResult
}
