/*
 * Returns milliseconds since boot from SystemClock, including deep sleep, each time it is invoked.
 */
package com.torlavel.social.net

import android.os.SystemClock

internal object ElapsedRealtimeTicker : () -> Long {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}
