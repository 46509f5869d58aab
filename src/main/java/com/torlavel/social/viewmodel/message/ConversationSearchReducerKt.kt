/*
 * Pure state transitions for conversation search pages. startSearch resets one page and stamps it
 * with a request identity. applyPageResult and applyPageError fold a response into the graph only
 * while that identity is still the page's active request. Each returns a new state, so a page must
 * be started before its responses can land.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.foundation.ConversationSearchScope
import com.torlavel.social.model.message.MessageSearchHit
import com.torlavel.social.model.message.MessageSearchResult
import com.torlavel.social.model.message.MessageSearchSecondaryType

/**
 * Discards every list, cursor, scroll position and error from the prior query; hasMore is left as
 * it was.
 */
internal fun startSearch(
    state: ConversationSearchPageState,
    rawInput: String,
    requestKeyword: String,
    generation: Long,
    scope: ConversationSearchScope
): ConversationSearchPageState {
    // An empty keyword gives no identity and the Idle phase. Otherwise the identity ties later
    // responses to this keyword, scope and generation.
    val activeRequest = if (requestKeyword.isNotEmpty()) {
        SearchRequestIdentity(requestKeyword, scope, null, generation)
    } else {
        null
    }
    return state.copy(
        rawInput = rawInput,
        requestKeyword = requestKeyword,
        phase = if (activeRequest == null) SearchPagePhase.Idle else SearchPagePhase.FirstLoading,
        result = MessageSearchResult.empty,
        messageHits = emptyList(),
        cursor = null,
        shouldAutoContinueLoad = false,
        shouldRequestLoadMoreFocus = false,
        scroll = SearchScrollSnapshot(),
        generation = generation,
        activeRequest = activeRequest,
        error = null
    )
}

internal fun applyPageResult(
    state: ConversationSearchGraphState,
    pageKey: SearchPageKey,
    identity: SearchRequestIdentity,
    payload: SearchPageSection,
    nextCursor: String?,
    hasMoreAfterResult: Boolean,
    appendMode: Boolean
): ConversationSearchGraphState {
    val pageState = state.selectPage(pageKey) ?: return state
    // An unknown page, or a response whose identity is no longer active (for instance after a
    // newer generation started), leaves the state unchanged.
    if (pageState.activeRequest != identity || !pageState.isSameRequest(identity)) return state

    val previousCount = pageState.countResults(pageKey)
    val newResult: MessageSearchResult
    val newMessageHits: List<MessageSearchHit>
    // A primary payload always replaces the result; there is no append merge.
    if (pageKey == SearchPageKey.PrimaryPageKey && payload is SearchPageSection.Primary) {
        newResult = payload.result
        newMessageHits = emptyList()
    } else if (pageKey is SearchPageKey.SecondaryPageKey && pageKey.type == MessageSearchSecondaryType.Contacts && payload is SearchPageSection.Contacts) {
        // When appending, the first occurrence per userId is kept, so [A,B] plus [B,C] gives
        // [A,B,C]; otherwise the payload replaces the list.
        val mergedContacts = if (appendMode) {
            (pageState.result.contacts + payload.items).distinctBy { it.userId }
        } else {
            payload.items
        }
        newResult = MessageSearchResult(identity.requestKeyword, mergedContacts, emptyList())
        newMessageHits = emptyList()
    } else if (pageKey is SearchPageKey.SecondaryPageKey && pageKey.type == MessageSearchSecondaryType.Conversations && payload is SearchPageSection.Conversations) {
        val mergedGroups = if (appendMode) {
            (pageState.result.messageGroups + payload.items).distinctBy { it.sessionId }
        } else {
            payload.items
        }
        newResult = MessageSearchResult(identity.requestKeyword, emptyList(), mergedGroups)
        newMessageHits = emptyList()
    } else if (pageKey is SearchPageKey.MessageHits && payload is SearchPageSection.MessageHits) {
        newResult = pageState.result
        newMessageHits = if (appendMode) {
            (pageState.messageHits + payload.items).distinctBy { it.msgId }
        } else {
            payload.items
        }
    } else {
        return state
    }

    // This count picks BusinessEmpty or Loaded; for the primary page 2 contacts plus 3 groups
    // counts as 5.
    val newCount = when {
        pageKey == SearchPageKey.PrimaryPageKey -> newResult.contacts.size + newResult.messageGroups.size
        pageKey is SearchPageKey.SecondaryPageKey -> when (pageKey.type) {
            MessageSearchSecondaryType.Contacts -> newResult.contacts.size
            MessageSearchSecondaryType.Conversations -> newResult.messageGroups.size
        }
        else -> newMessageHits.size
    }
    // A repeated cursor means no progress: old "c1" and new "c1" give false, which also blocks
    // auto-fill.
    val shouldShowLoadMore = nextCursor != pageState.cursor
    // Auto-continue only when more results exist and a non-blank, new cursor came back.
    val shouldAutoFill = hasMoreAfterResult &&
        nextCursor != null &&
        nextCursor.isNotBlank() &&
        shouldShowLoadMore &&
        (!appendMode || newCount != previousCount || shouldShowLoadMore)

    // A finished request clears the active request and any earlier error.
    return state.withPage(
        pageKey,
        pageState.copy(
            phase = if (newCount == 0) SearchPagePhase.BusinessEmpty else SearchPagePhase.Loaded,
            result = newResult,
            messageHits = newMessageHits,
            cursor = nextCursor,
            hasMore = hasMoreAfterResult,
            shouldAutoContinueLoad = shouldAutoFill,
            shouldRequestLoadMoreFocus = true,
            activeRequest = null,
            error = null
        )
    )
}

/**
 * A failure keeps the page's result and cursor, choosing ErrorWithPreview if content remains and
 * Error otherwise.
 */
internal fun applyPageError(
    state: ConversationSearchGraphState,
    pageKey: SearchPageKey,
    identity: SearchRequestIdentity,
    error: Throwable
): ConversationSearchGraphState {
    val pageState = state.selectPage(pageKey) ?: return state
    if (pageState.activeRequest != identity || !pageState.isSameRequest(identity)) return state
    val hasPreviousContent = pageState.countResults(pageKey) > 0
    return state.withPage(
        pageKey,
        pageState.copy(
            phase = if (hasPreviousContent) SearchPagePhase.ErrorWithPreview else SearchPagePhase.Error,
            activeRequest = null,
            error = error
        )
    )
}
