/*
 * Returns milliseconds since boot from the Android system clock on each call, counting time spent
 * in deep sleep.
 */
package com.torlavel.social.net

internal object ElapsedRealtimeClock : () -> Long {
    override fun invoke(): Long {
        return android.os.SystemClock.elapsedRealtime()
    }
}
