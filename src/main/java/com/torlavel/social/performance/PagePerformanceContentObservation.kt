package com.torlavel.social.performance

/**
 * What a page shows at one moment: visible content, a load still running, an empty result or an
 * error the page can attribute to its own request.
 */
data class PagePerformanceContentObservation(
    val hasVisibleContent: Boolean,
    val isLoading: Boolean,
    val isEmpty: Boolean,
    val hasAttributableError: Boolean
) {
    companion object {
        /**
         * A finished load: never loading; empty unless it shows content or an error.
         */
        fun settled(
            hasVisibleContent: Boolean = false,
            hasAttributableError: Boolean = false
        ): PagePerformanceContentObservation = PagePerformanceContentObservation(
            hasVisibleContent = hasVisibleContent,
            isLoading = false,
            isEmpty = !hasVisibleContent && !hasAttributableError,
            hasAttributableError = hasAttributableError
        )
    }
}
