/*
 * Holds one page's state for handing final-ready ownership to a destination. The capture, finish
 * and isCurrent hooks default to the shared coordinators and can be swapped, while the mutable
 * flags and pending window track progress.
 */
package com.torlavel.social.performance

internal class PageFinalReadyGeneration(
    val page: PerformancePage,
    val token: PagePerformanceToken?,
    val destination: PerformanceFinalDestination?,
    val capture: (PerformanceFinalDestination) -> PerformanceWindow? = {
        LoginPerformanceCoordinator.shared.captureFinalReadyOwnership(it)
    },
    val finish: (PerformanceWindow) -> Boolean = {
        LoginPerformanceCoordinator.shared.requestFinalReadyCompletion(it)
    },
    val isCurrent: (PagePerformanceToken) -> Boolean = { PagePerformanceCoordinator.isCurrent(it) },
) {
    var active: Boolean = false
    var captured: Boolean = false
    var pendingTransition: PerformanceWindow? = null
}
