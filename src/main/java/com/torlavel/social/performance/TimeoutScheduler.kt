/*
 * Runs an action after a delay and returns a handle that cancels it.
 */
package com.torlavel.social.performance

internal fun interface TimeoutScheduler {
    fun schedule(delayMs: Long, action: () -> Unit): Cancellable
}
