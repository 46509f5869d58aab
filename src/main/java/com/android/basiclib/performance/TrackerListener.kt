/*
 * Callback for a performance event that a lambda can implement.
 */
package com.android.basiclib.performance

fun interface TrackerListener {
    fun onEvent(event: PerfEvent)
}
