/*
 * One measured metric value with its source, value type, timestamp, session, trace and dimensions;
 * measurementsMs defaults to empty.
 */
package com.android.basiclib.performance

data class PerfEvent(
    val metric: PerfMetric,
    val source: PerfEventSource,
    val value: Long,
    val valueType: PerfValueType,
    val timestampMs: Long,
    val sessionId: String,
    val traceId: String,
    val dimensions: Map<String, String>,
    val measurementsMs: Map<String, Long> = emptyMap(),
)
