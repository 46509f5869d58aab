package com.torlavel.social.performance

data class PerformancePageContentObservation(
    val isLoading: Boolean,
    val isResolved: Boolean,
    val hasContent: Boolean,
    val hasFullPageError: Boolean
) {
    companion object {
        /**
         * Builds an observation of a finished load: never loading and always resolved.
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
    }
}
