package com.torlavel.social.performance

import androidx.lifecycle.SavedStateHandle

object PageTokenResolver {
    /**
     * Reads the owner id from SavedStateHandle and returns the current token, or null when
     * the key is absent or resolving it fails.
     */
    fun resolveOwnerToken(
        savedStateHandle: SavedStateHandle,
        allowedPages: Set<PerformancePage>,
        isCurrent: (PagePerformanceToken) -> Boolean,
    ): PagePerformanceToken? = runCatching {
        // A missing owner id yields null without calling resolve; any exception thrown while
        // resolving is also turned into null.
        savedStateHandle
            .get<String>("ws80.performance.owner_id")
            ?.let { ownerId ->
                PerformancePageOwnerBinding.resolve(ownerId, allowedPages, isCurrent)
            }
    }.getOrNull()

    /**
     * Accepts any resolved token as current, so only the allowed-pages check can reject it.
     */
    fun resolveCurrentToken(
        savedStateHandle: SavedStateHandle,
        allowedPages: Set<PerformancePage>,
    ): PagePerformanceToken? = resolveOwnerToken(
        savedStateHandle = savedStateHandle,
        allowedPages = allowedPages,
        isCurrent = { true },
    )
}
