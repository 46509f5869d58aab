/*
 * Wraps an OkHttp response body so that its source reports SSE stream interruptions. It shares the
 * closed and finished flags with the monitoring source and passes length and type through.
 */
package com.android.basiclib.performance

import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer

/**
 * Body for SSE responses that reports streams interrupted by an I/O error.
 */
internal class SsePerformanceResponseBody(
    private val delegate: ResponseBody,
    val admission: TrackingAdmission,
    val dimensions: Map<String, String>,
    private val callerCancelled: () -> Boolean,
) : ResponseBody() {
    val closed = AtomicBoolean(false)
    val finished = AtomicBoolean(false)

    /**
     * This is lazy so that one wrapper is built and every source() call returns the same buffered
     * stream.
     */
    private val monitoredSource: BufferedSource by lazy {
        SseMonitoringSource(this, delegate.source()).buffer()
    }

    override fun contentLength(): Long = delegate.contentLength()

    override fun contentType(): MediaType? = delegate.contentType()

    override fun source(): BufferedSource = monitoredSource

    /**
     * A cancellation check that throws counts as not cancelled.
     */
    fun isCancelledByCaller(): Boolean = try {
        callerCancelled()
    } catch (_: Throwable) {
        false
    }
}
