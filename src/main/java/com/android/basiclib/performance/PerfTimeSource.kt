/*
 * Trace time goes through now(), which follows nowMillis unless an implementation overrides it.
 */
package com.android.basiclib.performance

/** The clock the performance tracker reads: elapsed-realtime milliseconds and nanoseconds. */
interface PerfTimeSource {
    fun nowMillis(): Long
    fun nowNanos(): Long
    /** The trace clock reading, in milliseconds. */
    fun now(): Long = nowMillis()
}
