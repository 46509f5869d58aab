/*
 * Immutable paging status for first-page and load-more requests. Callers set it with withLoading
 * before a request, then with withError or withNewCursor using the same isFirst flag, and each
 * call returns a new instance.
 */
package com.torlavel.social.manager

data class PagingState(
    val cursor: String = "",
    val hasMore: Boolean = false,

    val isFirstLoading: Boolean = false,
    val isFirstSuccess: Boolean = false,
    val isFirstError: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isMoreSuccess: Boolean = false,
    val isMoreError: Boolean = false
) {
    fun withLoading(isFirst: Boolean): PagingState {
        return if (isFirst) {
            // A first load clears the cursor, so the request starts from the beginning. hasMore
            // keeps its old value until a result arrives.
            copy(
                isFirstLoading = true,
                isFirstSuccess = false,
                isFirstError = false,
                cursor = ""
            )
        } else {
            copy(
                isLoadingMore = true,
                isMoreSuccess = false,
                isMoreError = false
            )
        }
    }

    /**
     * Errors leave cursor and hasMore unchanged, so the last good cursor is still there for
     * another attempt.
     */
    fun withError(isFirst: Boolean): PagingState {
        return if (isFirst) {
            copy(
                isFirstLoading = false,
                isFirstSuccess = false,
                isFirstError = true
            )
        } else {
            copy(
                isLoadingMore = false,
                isMoreSuccess = false,
                isMoreError = true
            )
        }
    }

    fun withNewCursor(newCursor: String, isFirst: Boolean, hasMore: Boolean): PagingState {
        return if (isFirst) {
            // A first-page success builds a fresh state rather than copying it, so stale load-more
            // flags go back to their false defaults.
            PagingState(
                cursor = newCursor,
                hasMore = hasMore,
                isFirstLoading = false,
                isFirstSuccess = true,
                isFirstError = false
            )
        } else {
            copy(
                cursor = newCursor,
                hasMore = hasMore,
                isLoadingMore = false,
                isMoreSuccess = true,
                isMoreError = false
            )
        }
    }
}
