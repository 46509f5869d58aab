/*
 * Commits a requested page through commitValidatedPage, after checking that the coroutine is still
 * active and the owner is current, and opens no transaction of its own. Both checks run again
 * after the commit. An owner change at either point throws
 * ConversationAccountScopeChangedException, so the commit result is never returned.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessagePage
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

private suspend fun ConversationHistoryPageStore.commitRequestedPageChecked(
    request: ConversationHistoryPageRequestContext,
    page: ConversationMessagePage,
    isOwnerCurrent: suspend () -> Boolean,
): ConversationHistoryPageCommitResult {
    coroutineContext.ensureActive()
    if (!isOwnerCurrent()) {
        throw ConversationAccountScopeChangedException()
    }
    return commitValidatedPage(request, page).also {
        if (!isOwnerCurrent()) {
            throw ConversationAccountScopeChangedException()
        }
        coroutineContext.ensureActive()
    }
}
