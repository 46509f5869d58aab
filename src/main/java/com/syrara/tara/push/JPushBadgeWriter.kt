/*
 * Writes an absolute badge count through an injected SDK callback, only after onSdkInitialized and
 * until onSdkInitializationFailed; earlier writes are dropped, not queued.
 */
package com.syrara.tara.push

import kotlin.ranges.coerceAtLeast

class JPushBadgeWriter(private val sdkWriter: (Int) -> Unit) {
    private var isSdkReady = false
    private val lock = Any()

    fun onSdkInitializationFailed() = synchronized(lock) {
        isSdkReady = false
    }

    fun onSdkInitialized() = synchronized(lock) {
        isSdkReady = true
    }

    fun writeAbsoluteCount(count: Int) {
        // Negative counts are clamped, so -3 writes 0.
        val safeCount = count.coerceAtLeast(0)
        synchronized(lock) {
            if (isSdkReady) {
                // Badge write failures from the SDK are ignored.
                try {
                    sdkWriter(safeCount)
                } catch (e: Exception) {
                }
            }
        }
    }
}
