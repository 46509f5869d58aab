package com.torlavel.social.performance

import com.android.basiclib.performance.PageRequestToken2
import com.android.basiclib.performance.PerfMetric
import com.android.basiclib.performance.PerfTraceSegment
import com.android.basiclib.performance.PerformanceFacade

/**
 * Page-open measurement of one H5 container load: started when a tracked document starts, ended
 * once with its result, or claimed by the session when the WebView is torn down first.
 */
class H5ContainerPagePerformanceTracker {
    /** The trace that owns the measurement and the wall-clock time it started at. */
    data class ActiveMeasurement(val owner: PageRequestToken2, val startMillis: Long)

    private var active: ActiveMeasurement? = null

    /** Starts a measurement unless one is already running. */
    @Synchronized
    fun startIfNeeded() {
        if (active != null) return
        val startMillis = currentTimeMillis() ?: return
        val owner = PerformanceFacade.startTrace(PerfMetric.PAGE_OPEN, pageDimensions()) ?: return
        active = ActiveMeasurement(owner, startMillis)
    }

    /** The page was shown: ends the running measurement with [result]. */
    fun complete(result: PageResult) {
        finish(result)
    }

    /** Ends the running measurement with [result]; does nothing when none is running. */
    fun finish(result: PageResult) {
        val measurement = claimAndClear() ?: return
        val now = currentTimeMillis()
        if (now != null && now >= measurement.startMillis) {
            recordLoadDuration(measurement.owner, now - measurement.startMillis)
        }
        PerformanceFacade.finishTrace(measurement.owner, result.wireName, pageDimensions())
    }

    /** Takes the running measurement, if any, so nobody else ends it. */
    @Synchronized
    fun claimAndClear(): ActiveMeasurement? = active.also { active = null }

    fun currentTimeMillis(): Long? = System.currentTimeMillis().takeIf { it > 0L }

    companion object {
        private fun pageDimensions(): Map<String, String> = mapOf(
            "page" to PerformancePage.H5_CONTAINER.wireName,
            "load_type" to PageLoadType.NETWORK.wireName,
        )

        /** Records the page's load time on its trace. */
        fun recordLoadDuration(owner: PageRequestToken2, elapsedMs: Long) {
            PerformanceFacade.recordSegment(owner, PerfTraceSegment.NETWORK, elapsedMs)
        }
    }
}
