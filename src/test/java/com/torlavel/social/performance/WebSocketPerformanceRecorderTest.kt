/*
 * Checks that WebSocketPerformanceRecorder measures an online session from the timestamps passed
 * with each state change, not from the clock at the moment a change is handled.
 */
package com.torlavel.social.performance

import android.os.SystemClock
import com.android.basiclib.performance.PerfEvent
import com.android.basiclib.performance.PerfMetric
import com.android.basiclib.performance.PerformanceFacade
import com.torlavel.social.net.SocketState
import com.torlavel.social.net.WebSocketConnectionState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

/** The WebSocket online-duration metric: a session runs from the observed open to the observed close, not to when the close is handled. */
@RunWith(RobolectricTestRunner::class)
class WebSocketPerformanceRecorderTest {
    @Test
    fun onlineSessionLengthIsObservedEndMinusStart() {
        val events = mutableListOf<PerfEvent>()
        // Every metric event goes into events, which is searched below for the single
        // WS_ONLINE_DURATION one.
        PerformanceFacade.configure { events += it }
        val recorder = WebSocketPerformanceRecorder(networkType = { "wifi" })
        val t0 = SystemClock.elapsedRealtime()
        recorder.onConnectionState(WebSocketConnectionState(SocketState.Open, 0L), true, t0)
        ShadowSystemClock.advanceBy(Duration.ofMillis(6000))
        // The clock has moved 6000 ms, but the close is reported as observed at t0 + 1000, so the
        // expected 1000 can only come from the passed timestamps.
        recorder.onConnectionState(WebSocketConnectionState(SocketState.Closed(1000, "bye"), 0L), true, t0 + 1000)
        assertEquals(1000L, events.single { it.metric == PerfMetric.WS_ONLINE_DURATION }.value)
    }
}
