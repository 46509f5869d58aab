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

    /** Admits a metric with its duration; null when it is dropped. */
    fun admit(
        metric: PerfMetric,
        durationMs: Long,
        attributes: Map<String, String>,
    ): PerformanceAdmission? = if (shouldReport(metric, attributes)) object : PerformanceAdmission {} else null

    /** Finishes an admission returned by admit. */
    fun finishAdmission(
        admission: PerformanceAdmission,
        completionReason: String,
        outcome: Map<String, String> = emptyMap(),
    ): Boolean = true
}
