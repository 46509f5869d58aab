package com.android.basiclib.performance

import android.os.SystemClock

object PerfClock : PerfTimeSource {
    // Monotonic time since boot, in milliseconds.
    override fun nowMillis(): Long = SystemClock.elapsedRealtime()
    // Monotonic time since boot, in nanoseconds.
    override fun nowNanos(): Long = SystemClock.elapsedRealtimeNanos()
}
