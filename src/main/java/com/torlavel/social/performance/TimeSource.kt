/*
 * Abstracts the elapsed-realtime clock so callers can be handed any implementation.
 */
package com.torlavel.social.performance

internal interface TimeSource {
    fun elapsedRealtime(): Long
}
