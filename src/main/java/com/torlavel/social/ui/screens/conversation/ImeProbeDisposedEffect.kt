/*
 * Disposal result that detaches the current IME tracker and cancels any measurement it still has
 * running, with the reason Disposed.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import com.torlavel.social.ime.ImeMeasurementReason
import com.torlavel.social.ime.ImeMeasurementResult
import java.util.concurrent.atomic.AtomicReference

class ImeProbeDisposedEffect(
    private val probeRef: AtomicReference<ImeVisibilityTracker?>,
) : DisposableEffectResult {
    override fun dispose() {
        // getAndSet(null) clears the reference atomically, so a tracker is taken at most once.
        // finishMeasurement is called only while the tracker is still measuring.
        probeRef.getAndSet(null)?.takeIf { it.isMeasuring }?.finishMeasurement(
            ImeMeasurementResult.Cancelled(reason = ImeMeasurementReason.Disposed),
        )
    }
}
