/*
 * Describes what a page shows, with factories for the three states. The states are resolved with
 * optional content or error, still loading, and idle (neither loading nor resolved).
 */
package com.torlavel.social.performance

data class PerformancePageContentObservation(
    val isLoading: Boolean,
    val isResolved: Boolean,
    val hasContent: Boolean,
    val hasFullPageError: Boolean
) {
    companion object {
        /**
         * Always resolved and never loading. With both defaults it describes a finished load that
         * shows no content and no full-page error.
         */
        fun create(
            hasContent: Boolean = false,
            hasFullPageError: Boolean = false
        ): PerformancePageContentObservation = PerformancePageContentObservation(
            isLoading = false,
            isResolved = true,
            hasContent = hasContent,
            hasFullPageError = hasFullPageError
        )

        /** A load that is still running, with nothing shown yet. */
        fun loading(): PerformancePageContentObservation = PerformancePageContentObservation(
            isLoading = true,
            isResolved = false,
            hasContent = false,
            hasFullPageError = false
        )

        /** No load of the page's own yet: neither loading nor resolved. */
        fun idle(): PerformancePageContentObservation = PerformancePageContentObservation(
            isLoading = false,
            isResolved = false,
            hasContent = false,
            hasFullPageError = false
        )
    }
}
