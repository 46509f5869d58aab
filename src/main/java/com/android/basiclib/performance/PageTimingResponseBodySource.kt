/*
 * Wraps a response body source so that the time spent in each read is added to the page tag until
 * the stream ends.
 */
package com.android.basiclib.performance

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource

/** Times each read of the response body and reports it to the page tag. */
internal class PageTimingResponseBodySource(
    private val body: PageTimingResponseBody,
    source: BufferedSource,
) : ForwardingSource(source) {
    private var finished = false
    override fun read(sink: Buffer, byteCount: Long): Long {
        // After end of stream, or for a zero or negative byte count, the read is forwarded without
        // timing.
        if (finished || byteCount <= 0) return super.read(sink, byteCount)
        val started = readClockNanos(body.clock)
        return try {
            super.read(sink, byteCount).also { read ->
                if (read == -1L) finished = true
            }
        } finally {
            // Runs even when the read throws. A null elapsed time switches the page tag off under
            // the tag's own lock instead of recording anything.
            val elapsed = nanosBetweenOrNull(started, readClockNanos(body.clock))
            if (elapsed == null) {
                val pageTag = body.pageTag
                synchronized(pageTag) { pageTag.active = false }
            } else body.pageTag.recordBodyIo(elapsed)
        }
    }
}
