/*
 * Rate-limits repeated actions: tryAcquire succeeds at most once per interval, measured on the
 * elapsed-realtime clock.
 */
package com.torlavel.social.utils

import android.os.SystemClock

class ClickThrottle(private val intervalMillis: Long = 500L) {
    private var lastTickMillis = 0L

    fun tryAcquire(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTickMillis < intervalMillis) return false
        lastTickMillis = now
        return true
    }
}
