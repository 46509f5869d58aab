/*
 * Shared helpers for page network timing: a thread-local slot typed for the current
 * PageRequestToken, a coroutine wrapper that runs a block with a PageRequestTokenElement for the
 * token added to its context, and overflow-safe arithmetic on nanosecond clock readings.
 */
package com.android.basiclib.performance

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.withContext

internal val CURRENT_PAGE_REQUEST = ThreadLocal<PageRequestToken?>()

internal suspend fun <T> withPageRequest(
    pageToken: PageRequestToken?,
    block: suspend () -> T,
): T = withContext(PageRequestTokenElement(pageToken)) { block() }

internal fun nanosBetweenOrNull(start: Long?, end: Long?): Long? {
    // A missing reading or an end before the start yields null, so a clock that goes backwards
    // never produces a negative span.
    if (start == null || end == null || end < start) return null
    return end - start
}

internal fun addSaturated(target: AtomicLong, delta: Long) {
    if (delta <= 0L) return
    while (true) {
        val current = target.get()
        // Clamps instead of wrapping: with current = Long.MAX_VALUE - 5 and delta 10, next becomes
        // Long.MAX_VALUE.
        val next = if (Long.MAX_VALUE - current < delta) Long.MAX_VALUE else current + delta
        // A lost race with another thread rereads the value and retries.
        if (target.compareAndSet(current, next)) return
    }
}

/**
 * A throwing clock and a negative reading both become null.
 */
internal fun readClockNanos(clock: Clock): Long? =
    runCatching { clock.now() }.getOrNull()?.takeIf { it >= 0L }
