/*
 * Splits one call's time for its page into body I/O and decoding. completeConversionWindow opens
 * the decoding window, recordBodyIo adds reads as they happen, and recordConversion closes the
 * window and stops the tracker. The clock is read outside the lock.
 */
package com.android.basiclib.performance

import retrofit2.Call

/**
 * One call's share of a page request: its body reads and its decoding are added to the page's
 * [pageToken]. Once [active] is false the call adds nothing more.
 */
internal class PageTracker(val pageToken: PageRequestToken) {
    var active = true
    private var conversionStartNanos: Long? = null
    private var bodyIoSinceConversionStart = 0L

    fun recordBodyIo(nanos: Long) {
        synchronized(this) {
            if (!active) return
            pageToken.markNetworkObserved()
            pageToken.addBodyIoNanos(nanos)
            // Reads inside the window also fall within its elapsed time, so only these are later
            // subtracted.
            if (conversionStartNanos != null) bodyIoSinceConversionStart += nanos
        }
    }

    /** The converter starts reading the body now; decoding time counts from here. */
    fun completeConversionWindow(clock: Clock) {
        val now = readClockNanos(clock)
        synchronized(this) {
            if (!active || conversionStartNanos != null) return
            pageToken.markNetworkObserved()
            // A failed clock read stops the tracker, so no partial decoding time is added.
            if (now == null) active = false else conversionStartNanos = now
        }
    }

    /** The call ended: the time since the window opened, less the body reads, is decoding time. */
    fun recordConversion(clock: Clock) {
        val now = readClockNanos(clock)
        synchronized(this) {
            if (!active) return
            // Turned off first, so later reads or a second call add nothing, even when no time
            // gets recorded.
            active = false
            val elapsed = nanosBetweenOrNull(conversionStartNanos, now) ?: return
            // A window from 1,000,000 to 9,000,000 ns with 3,000,000 ns of reads gives 5,000,000
            // ns, and more reads than elapsed time give 0.
            pageToken.addParseNanos((elapsed - bodyIoSinceConversionStart).coerceAtLeast(0L))
        }
    }
}

/** A call has ended for good unless it was cancelled. */
internal fun isTerminal(call: Call<*>, error: Throwable?): Boolean = !call.isCanceled

internal fun recordConversion(pageTag: PageTracker?) {
    pageTag?.recordConversion(SystemNanoClock)
}
