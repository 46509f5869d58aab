package com.torlavel.social.performance

import androidx.lifecycle.SavedStateHandle
import com.android.basiclib.performance.withPageRequest

object PageReadinessHelper {
    /**
     * Runs a request inside the page-request trace of the resolved owner token.
     */
    suspend fun <T> awaitPageRequest(
        savedStateHandle: SavedStateHandle,
        allowedPages: Set<PerformancePage>,
        isCurrent: (PagePerformanceToken) -> Boolean,
        request: suspend () -> T,
    ): T {
        // A null token still runs the request, outside any page-request trace.
        val token = PageTokenResolver.resolveOwnerToken(savedStateHandle, allowedPages, isCurrent)
            ?: return request()
        return withPageRequest(token.requestToken, request)
    }

    /** Maps the raw page flags to a content observation. */
    fun resolveState(
        hasContent: Boolean,
        isLoading: Boolean,
        isEmpty: Boolean,
        isError: Boolean,
        hasCachedContent: Boolean,
    ): PagePerformanceContentObservation = when {
        // Order matters: fresh visible content wins over error and empty, but content that may be
        // cached falls through.
        hasContent && !hasCachedContent -> PagePerformanceContentObservation.settled(hasVisibleContent = true)
        // An error only counts when nothing is visible.
        !hasContent && isError -> PagePerformanceContentObservation.settled(hasAttributableError = true)
        !hasContent && isEmpty -> PagePerformanceContentObservation.settled()
        // Not loading with nothing cached is reported as unsettled and invisible rather than
        // empty.
        !isLoading && !hasCachedContent -> PagePerformanceContentObservation(hasVisibleContent = false, isLoading = false, isEmpty = false, hasAttributableError = false)
        !hasContent && isLoading && !hasCachedContent -> PagePerformanceContentObservation(hasVisibleContent = false, isLoading = true, isEmpty = false, hasAttributableError = false)
        else -> PagePerformanceContentObservation(hasVisibleContent = true, isLoading = false, isEmpty = false, hasAttributableError = false)
    }

    /** Builds an observation from raw flags; loading only counts while nothing is visible. */
    fun fromFlags(
        hasVisibleContent: Boolean,
        isLoading: Boolean,
        isEmpty: Boolean,
        hasAttributableError: Boolean,
    ): PagePerformanceContentObservation = PagePerformanceContentObservation(
        hasVisibleContent = hasVisibleContent,
        isLoading = !hasVisibleContent && isLoading,
        isEmpty = isEmpty,
        hasAttributableError = hasAttributableError,
    )

    /** Runs awaitPageRequest with the default current-token check. */
    suspend fun <T> awaitInitialRequest(
        savedStateHandle: SavedStateHandle,
        allowedPages: Set<PerformancePage>,
        request: suspend () -> T,
    ): T = awaitPageRequest(
        savedStateHandle = savedStateHandle,
        allowedPages = allowedPages,
        isCurrent = { true },
        request = request,
    )
}
