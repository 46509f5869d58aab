/*
 * Loads one page of conversation history from the remote source and stores it locally. The invoke
 * method checks the expected owner, turns the nullable paging inputs into a defaulted request
 * context, fetches the page and resolves sender kinds from the cached chat members, then logs and
 * commits. Without an expected owner, the page goes through the history page store, or straight to
 * the DAO when no store exists. With an owner, the commit runs inside an account transaction that
 * can recheck the owner. Each commit outcome becomes either a success carrying the page or a typed
 * failure.
 */
package com.torlavel.social.data.conversation

import android.util.Log
import com.torlavel.social.data.local.entities.toConversationListItem
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.model.conversation.ConversationMessagePageDirection
import com.torlavel.social.model.conversation.ListConversationMessagesRequest
import kotlinx.coroutines.ensureActive
import logging.AppLogger
import kotlin.coroutines.coroutineContext

internal class ConversationRepositoryLoadMessages(
    private val expectedOwnerUserId: String?,
    private val repository: ConversationRepository,
    private val sessionId: String,
    private val anchorSeq: Long?,
    private val direction: ConversationMessagePageDirection?,
    private val limit: Int?,
    private val includeAnchor: Boolean?,
    private val historySource: ConversationHistoryPageSource?,
    private val anchorMessageId: String?,
    private val historyRequestScope: Long?
) {
    /**
     * Owner changes, remote errors and rejected commits come back as failures, not exceptions, but
     * cancellation still throws from ensureActive.
     */
    suspend operator fun invoke(): Result<ConversationMessagePage> {
        val expectedOwnerUserId = this.expectedOwnerUserId
        // Stops before any network call if the expected owner is no longer current.
        if (expectedOwnerUserId != null && !repository.isQuickEmojiOwnerCurrent(expectedOwnerUserId)) {
            return Result.failure(ConversationAccountScopeChangedException())
        }
        val logSessionId = sessionId.shortLogId()
        AppLogger.perf(
            tag = "ConversationRepository",
            message = "loadMessages start sessionId=$logSessionId anchorSeq=$anchorSeq direction=$direction limit=$limit includeAnchor=$includeAnchor",
            priority = Log.INFO
        )
        val normalizedSessionId = sessionId.trim()
        val normalizedDirection = direction ?: ConversationMessagePageDirection.Backward
        // An explicit source wins. Otherwise, for example, anchorSeq null gives Latest, and
        // anchorSeq 42 with a null direction (defaulted to Backward) gives ScrollOlder.
        val resolvedHistorySource = historySource ?: when {
            anchorSeq == null -> ConversationHistoryPageSource.Latest
            normalizedDirection == ConversationMessagePageDirection.Forward -> ConversationHistoryPageSource.ScrollNewer
            else -> ConversationHistoryPageSource.ScrollOlder
        }
        // A null includeAnchor counts as false.
        val includeAnchorValue = includeAnchor == true
        // A null or non-positive limit means no limit, so 0 or -5 becomes Int.MAX_VALUE while 20
        // stays 20.
        val normalizedLimit = limit?.takeIf { it > 0 } ?: Int.MAX_VALUE
        // The commit receives these defaulted values rather than the raw nullable inputs, and
        // requestScope passes through unchanged.
        val expectedRequest = ConversationHistoryPageRequestContext(
            sessionId = normalizedSessionId,
            direction = normalizedDirection,
            anchorSeq = anchorSeq,
            anchorMessageId = anchorMessageId,
            includeAnchor = includeAnchorValue,
            limit = normalizedLimit,
            source = resolvedHistorySource,


            requestScope = historyRequestScope,        )
        val result = repository.remoteDataSource.listMessages(
            ListConversationMessagesRequest(
                sessionId = sessionId,
                anchorSeq = anchorSeq,
                direction = direction,
                limit = limit,
                includeAnchor = includeAnchor
            )
        ).map { page ->
            coroutineContext.ensureActive()
            // If no list item is cached for the session, sender kinds are resolved against an
            // empty member list.
            val resolvedMembers = repository.conversationDao.getListItemBySessionId(sessionId)
                ?.toConversationListItem()
                ?.chatState
                ?.members
                .orEmpty()
            page.copy(messages = repository.resolveSenderKinds(page.messages, resolvedMembers))
        }
        // Throws if the coroutine was cancelled during the fetch, so a cancelled load neither logs
        // an outcome nor commits anything.
        coroutineContext.ensureActive()
        val error = result.exceptionOrNull()
        if (error != null) {
            AppLogger.perf(
                tag = "ConversationRepository",
                message = "loadMessages failed sessionId=${sessionId.shortLogId()} direction=$direction",
                throwable = error,
                priority = Log.ERROR
            )
            return Result.failure(error)
        }
        val page = result.getOrThrow()
        AppLogger.perf(
            tag = "ConversationRepository",
            message = buildString {
                append("loadMessages success sessionId=")
                append(sessionId.shortLogId())
                append(" messageCount=")
                append(page.messages.size)
                append(" hasMore=")
                append(page.hasMore)
                append(" seqRange=")
                append(page.messages.seqRangeSummary())
            },
            priority = Log.INFO
        )
        // The unscoped path has no account transaction and no owner recheck.
        if (expectedOwnerUserId == null) {
            val historyPageStore = repository.historyPageStore
            if (historyPageStore == null) {
                repository.conversationDao.insertOrUpdateMessagesIfNotStale(
                    page.messages.map(ConversationMessage::toEntity)
                )
                // The direct DAO write yields no commit outcome, so it is always reported as
                // Committed.
                return ConversationHistoryPageCommitResult.Committed.toPageResult(page)
            }
            return historyPageStore.commitRequestedPage(
                request = expectedRequest,
                page = page
            ).toPageResult(page)
        }
        // A null result from the transaction is treated like the early owner check and fails with
        // the scope-changed exception.
        val historyCommit = repository.quickEmojiAccountTransaction(
            expectedOwnerUserId = expectedOwnerUserId,
            operation = ConversationRepositoryLoadMessagesCommitResult(
                repository,
                expectedRequest,
                page,
                expectedOwnerUserId,
            )
        ) ?: return Result.failure(ConversationAccountScopeChangedException())
        return historyCommit.toPageResult(page)
    }
}

/** Commits the page inside the account-scoped write, while [expectedOwnerUserId] is still signed in. */
internal class ConversationRepositoryLoadMessagesCommitResult(
    private val repository: ConversationRepository,
    private val expectedRequest: ConversationHistoryPageRequestContext,
    private val page: ConversationMessagePage,
    private val expectedOwnerUserId: String,
) : suspend (String) -> ConversationHistoryPageCommitResult {
    /**
     * The store gets an owner check it can call during the commit, so a sign-out between fetch and
     * write can still reject the page.
     */
    override suspend fun invoke(accountUserId: String): ConversationHistoryPageCommitResult =
        repository.historyPageStore.commitRequestedPage(
            request = expectedRequest,
            page = page,
            isOwnerCurrent = { repository.isQuickEmojiOwnerCurrent(expectedOwnerUserId) },
        )
}

/** A committed page is returned; an invalid or conflicting one fails with its history exception. */
private fun ConversationHistoryPageCommitResult.toPageResult(page: ConversationMessagePage): Result<ConversationMessagePage> =
    when (this) {
        ConversationHistoryPageCommitResult.Committed -> Result.success(page)
        ConversationHistoryPageCommitResult.InvalidPage -> Result.failure(ConversationHistoryInvalidPageException())
        ConversationHistoryPageCommitResult.ProtocolError -> Result.failure(ConversationHistoryProtocolException())
        // A stale scope fails with the same exception as an owner mismatch, so callers handle both
        // alike.
        ConversationHistoryPageCommitResult.StaleScope -> Result.failure(ConversationAccountScopeChangedException())
    }

/** "[first..last]" of the page's seqs, or "[]". */
private fun List<ConversationMessage>.seqRangeSummary(): String {
    val seqs = mapNotNull { it.seq }
    // Messages without a seq are dropped, and the range uses min and max rather than list order,
    // so seqs 7, null, 5 give "[5..7]".
    return if (seqs.isEmpty()) "[]" else "[${seqs.min()}..${seqs.max()}]"
}
