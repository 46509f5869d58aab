/*
 * Accepts a click only if more than the interval has passed since the last accepted click, and
 * then records its time.
 */
package com.torlavel.social.utils

class ClickThrottle2 {
    var lastAcceptedClickTimeMs: Long = 0L
        private set

    fun tryAcceptClick(
        currentClickTimeMs: Long,
        throttleIntervalMs: Long,
    ): Boolean {
        // A gap exactly equal to the interval is rejected: with the last click at 1000 and an
        // interval of 300, a click at 1300 returns false and one at 1301 is accepted.
        if (currentClickTimeMs - lastAcceptedClickTimeMs <= throttleIntervalMs) {
            return false
        }
        lastAcceptedClickTimeMs = currentClickTimeMs
        return true
    }
}
