/*
 * Immutable holder pairing a final destination with its start and end times.
 */
package com.torlavel.social.performance

class PerformanceWindow(
    val destination: PerformanceFinalDestination,
    val startMs: Long,
    val endMs: Long,
) {
    companion object
}
