package com.torlavel.social.performance

import com.android.basiclib.performance.PerfMetric

/**
 * Decides which performance metrics get reported.
 */
interface PerformanceReporter {
    /** Return true to admit a metric, false to drop it. */
    fun shouldReport(
        metric: PerfMetric,
        attrs: Map<String, String>,
    ): Boolean = true

    /** Admits a metric timed from the given elapsed start time (ms); null when it is dropped. */
    fun admit(
        metric: PerfMetric,
        startedAtElapsedMs: Long,
        attributes: Map<String, String>,
    ): PerformanceAdmission? = if (shouldReport(metric, attributes)) object : PerformanceAdmission {} else null

    /** Finishes an admission returned by admit, at the given elapsed end time (ms) or else now. */
    fun finishAdmission(
        admission: PerformanceAdmission,
        completionReason: String,
        outcome: Map<String, String> = emptyMap(),
        finishedAtElapsedMs: Long? = null,
    ): Boolean = true
}
