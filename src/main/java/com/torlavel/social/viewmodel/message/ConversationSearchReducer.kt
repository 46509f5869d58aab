/*
 * Gives ConversationSearchViewModel an object for the search page transitions; each method
 * forwards its arguments unchanged to the top-level function of the same name in this package. The
 * calls use the full package name because inside the class a bare startSearch(...) would resolve
 * to the member itself and recurse.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.foundation.ConversationSearchScope

/**
 * The search page transitions that ConversationSearchViewModel applies, under the argument names
 * it uses; each one runs the matching function of ConversationSearchReducerKt.
 */
internal class ConversationSearchReducer {
    fun startSearch(
        current: ConversationSearchPageState,
        rawInput: String,
        requestKeyword: String,
        generation: Long,
        scope: ConversationSearchScope,
    ): ConversationSearchPageState =
        com.torlavel.social.viewmodel.message.startSearch(current, rawInput, requestKeyword, generation, scope)

    /**
     * append is only passed through; whether the page adds to the section or replaces it is
     * decided by the top-level function.
     */
    fun applyPageResult(
        state: ConversationSearchGraphState,
        pageKey: SearchPageKey,
        identity: SearchRequestIdentity,
        payload: SearchPageSection,
        nextCursor: String?,
        hasMore: Boolean,
        append: Boolean,
    ): ConversationSearchGraphState =
        com.torlavel.social.viewmodel.message.applyPageResult(state, pageKey, identity, payload, nextCursor, hasMore, append)

    fun applyPageError(
        state: ConversationSearchGraphState,
        pageKey: SearchPageKey,
        identity: SearchRequestIdentity,
        throwable: Throwable,
    ): ConversationSearchGraphState =
        com.torlavel.social.viewmodel.message.applyPageError(state, pageKey, identity, throwable)
}
