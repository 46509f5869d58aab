package com.android.basiclib.performance

import android.os.SystemClock

object PerfClock : PerfTimeSource {
    // Monotonic time since boot, in milliseconds.
    override fun nowMillis(): Long = SystemClock.elapsedRealtime()
    // Wall-clock time, in milliseconds.
    override fun nowNanos(): Long = System.currentTimeMillis()
}
