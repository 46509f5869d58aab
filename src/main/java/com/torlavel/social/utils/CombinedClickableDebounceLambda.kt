/*
 * Lets a click through only when clickGate.tryAcceptClick accepts the current elapsed-realtime
 * timestamp against debounceMillis, and logs the gap since the last accepted click.
 */
package com.torlavel.social.utils

import android.os.SystemClock
import logging.TaraLogger

class CombinedClickableDebounceLambda(
    private val clickGate: ClickThrottle2,
    private val debounceMillis: Long,
    private val onClick: () -> Unit,
) : Function0<Unit> {

    override fun invoke() {
        // Elapsed realtime is monotonic, so wall-clock changes cannot skew the measured gap.
        val currentTime = SystemClock.elapsedRealtime()
        val lastTime = clickGate.lastAcceptedClickTimeMs
        TaraLogger.i(
            "TaraExtends",
            "combinedClickableWithoutDoubleClick: currentTime= $currentTime lastClickTime= $lastTime debounce= ${currentTime - lastTime}",
        )
        if (clickGate.tryAcceptClick(currentTime, debounceMillis)) {
            onClick()
        }
    }
}
