package com.torlavel.social.performance

/**
 * Readiness state of a page.
 */
sealed interface PageReadiness {
    /**
     * Initial state before any result is reported.
     */
    object Idle : PageReadiness

    /**
     * Carries the result once the page is ready; timings left at 0 mean they were not measured.
     */
    data class Ready(
        val result: PageResult,
        val loadType: PageLoadType,
        /** Network and parse durations in milliseconds; 0 by default. */
        val netMs: Long = 0L,
        val parseMs: Long = 0L,
    ) : PageReadiness
}
