/*
 * Supplies Clock time from System.nanoTime, which is monotonic and meaningful only for intervals.
 */
package com.android.basiclib.performance

internal object SystemNanoClock : Clock {
    override fun now(): Long = System.nanoTime()
}
