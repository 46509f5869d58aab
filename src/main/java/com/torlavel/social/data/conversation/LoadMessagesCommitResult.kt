/*
 * Commits a fetched history page through the repository's history page store. The Quick Emoji
 * owner check goes to the store as a lambda, so the store decides when it runs.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessagePage

/** Commits a requested history page, rechecking the Quick Emoji owner before it is stored. */
internal class LoadMessagesCommitResult(
    private val repository: ConversationRepository,
    private val pageRequest: ConversationHistoryPageRequestContext,
    private val page: ConversationMessagePage,
    private val expectedOwnerUserId: String
) {
    suspend operator fun invoke(): ConversationHistoryPageCommitResult {
        // A null store means no account scope is available, and the commit fails with an exception
        // instead of returning a result.
        val store = repository.historyPageStore
            ?: throw ConversationAccountScopeUnavailableException()
        val quickEmojiOwnerCheck =
            QuickEmojiOwnerCheck(
                repository = repository,
                expectedOwnerUserId = expectedOwnerUserId
            )
        // Wrapping the check in a lambda defers it until the store calls it.
        return store.commitRequestedPage(
            pageRequest,
            page,
            { quickEmojiOwnerCheck() }
        )
    }
}
