/*
 * A TrackerListener whose onEvent discards every event it receives.
 */
package com.android.basiclib.performance

internal class NoOpPerformanceListener : TrackerListener {
    override fun onEvent(
        event: PerfEvent,
    ) {
    }
}
