/*
 * Adapts PerformanceFacade to PerformanceReporter and turns every facade failure into null or
 * false. admit wraps the started timed trace in a MonitorDurationAdmission, and finishAdmission
 * unwraps only that type. Any other admission type returns false without a facade call.
 */
package com.torlavel.social.performance

import com.android.basiclib.performance.PerfMetric
import com.android.basiclib.performance.PerformanceFacade

/** 对 basiclib 性能埋点调用的封装。 */
internal object PerfTraceGateway : PerformanceReporter {
    override fun admit(
        metric: PerfMetric,
        value: Long,
        dimensions: Map<String, String>
    ): PerformanceAdmission? = runCatching {
        PerformanceFacade.startTimedTrace(metric, value, dimensions)
            ?.let(::MonitorDurationAdmission)
    }.getOrNull()

    override fun finishAdmission(
        admission: PerformanceAdmission,
        result: String,
        dimensions: Map<String, String>,
        finishedAtElapsedMs: Long?
    ): Boolean {
        val duration = admission as? MonitorDurationAdmission ?: return false
        return runCatching {
            // With no explicit end time the trace finishes now; otherwise it finishes at the given
            // elapsed time. Either way, true only means the facade returned non-null.
            if (finishedAtElapsedMs == null) {
                PerformanceFacade.finishTrace(duration.trace, result, dimensions) != null
            } else {
                PerformanceFacade.finishTraceAt(duration.trace, finishedAtElapsedMs, result, dimensions) != null
            }
        }.getOrDefault(false)
    }

    override fun shouldReport(
        metric: PerfMetric,
        dimensions: Map<String, String>
    ): Boolean = runCatching {
        // True only when the facade returns a non-null measurement; a throw counts as false.
        PerformanceFacade.measureMetric(metric, dimensions = dimensions) != null
    }.getOrDefault(false)
}
