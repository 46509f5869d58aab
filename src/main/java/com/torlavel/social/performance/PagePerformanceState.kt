/*
 * A page's performance state is idle, loading, or ready with a flag saying whether it has visible
 * content.
 */
package com.torlavel.social.performance

sealed interface PagePerformanceState {
    object Idle : PagePerformanceState
    object Loading : PagePerformanceState

    data class Ready(
        val hasVisibleContent: Boolean
    ) : PagePerformanceState
}
