/*
 * Counts attempts atomically; retries are attempts beyond the first, never negative.
 */
package com.android.basiclib.performance

import java.util.concurrent.atomic.AtomicLong

internal class AttemptCounter {
    val attempts = AtomicLong()
    val retryCount: Long
        get() = (attempts.get() - 1).coerceAtLeast(0)
}
