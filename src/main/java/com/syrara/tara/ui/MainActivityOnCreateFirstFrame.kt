/*
 * Suspends for one frame callback with an empty body, then records the FIRST_FRAME performance
 * marker.
 */
package com.syrara.tara.ui

import androidx.compose.runtime.withFrameNanos
import com.android.basiclib.performance.PerfTraceMarker
import com.syrara.tara.performance.StartupPerformanceCoordinator

/** 首帧提交后记录 `FIRST_FRAME`。 */
internal suspend fun recordFirstFrame() {
    withFrameNanos { }
    StartupPerformanceCoordinator.shared.recordMarker(PerfTraceMarker.FIRST_FRAME)
}
