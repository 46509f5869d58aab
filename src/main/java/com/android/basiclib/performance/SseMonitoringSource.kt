/*
 * Forwards reads of an SSE stream and marks the owning body finished at end of stream or close. An
 * I/O error while reading reports at most one interrupt count and is then rethrown.
 */
package com.android.basiclib.performance

import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource

internal class SseMonitoringSource(
    private val body: SsePerformanceResponseBody,
    source: BufferedSource,
) : ForwardingSource(source) {
    override fun close() {
        body.closed.set(true)
        body.finished.compareAndSet(false, true)
        super.close()
    }

    override fun read(sink: Buffer, byteCount: Long): Long = try {
        super.read(sink, byteCount).also { bytesRead ->
            // The HTTP stream is exhausted.
            if (bytesRead == -1L) body.finished.compareAndSet(false, true)
        }
    } catch (ex: IOException) {
        // A close or caller cancellation suppresses the report. Checking them again after the
        // compareAndSet catches a close or cancellation that races with the error.
        if (
            !body.closed.get() &&
            !body.isCancelledByCaller() &&
            body.finished.compareAndSet(false, true) &&
            !body.closed.get() &&
            !body.isCancelledByCaller()
        ) {
            // The event is emitted only if prepareCount returns one for this admission.
            PerformanceFacade.tracker.prepareCount(
                1L,
                body.admission,
                PerfEventSource.RUNTIME,
                PerfMetric.SSE_INTERRUPT,
                body.dimensions + ("result" to "interrupt"),
            )?.let { PerformanceFacade.tracker.emitEvent(it.event, it.generation) }
        }
        throw ex
    }
}
