/*
 * Accumulates one page's network timing across threads. Header, body I/O and parse durations are
 * summed in nanoseconds through addSaturated, so non-positive deltas are ignored and totals cap at
 * Long.MAX_VALUE. A flag records whether any network activity was seen. snapshot reads each atomic
 * separately and converts the totals to whole milliseconds.
 */
package com.android.basiclib.performance

import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class PageRequestToken internal constructor(
    private val opaqueId: String,
) : Serializable {
    private val networkObserved = AtomicBoolean(false)
    private val headerNanos = AtomicLong(0L)
    private val bodyIoNanos = AtomicLong(0L)
    private val parseNanos = AtomicLong(0L)

    internal fun markNetworkObserved() {
        networkObserved.set(true)
    }

    internal fun addHeaderNanos(nanos: Long) {
        addSaturated(headerNanos, nanos)
    }

    internal fun addBodyIoNanos(nanos: Long) {
        addSaturated(bodyIoNanos, nanos)
    }

    internal fun addParseNanos(nanos: Long) {
        addSaturated(parseNanos, nanos)
    }

    fun snapshot(): PageTimingSnapshot = PageTimingSnapshot(
        networkObserved = networkObserved.get(),
        networkHeaderMs = headerNanos.get().coerceAtLeast(0) / 1_000_000L,
        bodyIoMs = bodyIoNanos.get().coerceAtLeast(0) / 1_000_000L,
        decodeParseMs = parseNanos.get().coerceAtLeast(0) / 1_000_000L,
    )

    companion object {
        // Fixed serialization id for this Serializable token.
        private const val serialVersionUID: Long = 1L
    }
}
