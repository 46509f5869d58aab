/*
 * TimeSource reading SystemClock.elapsedRealtime: milliseconds since boot, including time spent
 * asleep.
 */
package com.torlavel.social.performance

import android.os.SystemClock

internal object SystemTimeSource : TimeSource {
    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
}
