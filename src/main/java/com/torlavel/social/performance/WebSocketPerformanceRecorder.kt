/*
 * Turns connection state changes into one online-duration admission. The admission opens when the
 * socket is Open in the foreground and closes when either condition stops. Reconnect and connect
 * events are written one at a time. The admission and its start time are set and cleared together
 * under the instance monitor. Each call to the writer, clock and network lookup is wrapped so a
 * throw becomes null or false.
 */
package com.torlavel.social.performance

import com.android.basiclib.performance.NetworkTypes
import com.android.basiclib.performance.PerfMetric
import com.torlavel.social.net.SocketState
import com.torlavel.social.net.WebSocketConnectionState

internal class WebSocketPerformanceRecorder(
    private val writer: PerformanceReporter = PerfTraceGateway,
    private val clock: TimeSource = SystemTimeSource,
    private val networkType: () -> String = NetworkTypes::currentNetworkType
) {
    private var openStartedAtElapsedMs: Long? = null
    private var openAdmission: PerformanceAdmission? = null

    @Synchronized
    fun onConnectionState(
        state: WebSocketConnectionState,
        isForeground: Boolean,
        observedAtElapsedMs: Long?
    ) {
        val shouldReport = state.status is SocketState.Open && isForeground
        // The reason is chosen in order: Error beats background. An Error status while in the
        // background finishes with "error".
        if (openAdmission != null && !shouldReport) {
            finishOnlineSession(
                reason = when {
                    state.status is SocketState.Error -> RESULT_ERROR
                    !isForeground -> RESULT_BACKGROUND
                    else -> RESULT_OPEN_END
                },
                observedAtElapsedMs = observedAtElapsedMs
            )
        }
        // Starting only when no admission is open means repeated Open callbacks keep the first
        // start time.
        if (shouldReport && openAdmission == null) {
            startOnlineSession(observedAtElapsedMs = observedAtElapsedMs)
        }
    }

    @Synchronized
    fun onReconnectCampaignScheduled() {
        writeEvent(RESULT_SCHEDULED, PerfMetric.WS_RECONNECT)
    }

    @Synchronized
    fun onConnectResult(result: WebSocketConnectResult) {
        writeEvent(result.result, PerfMetric.WS_CONNECT, result.phase)
    }

    fun elapsedRealtimeMs(): Long? = safe { clock.elapsedRealtime() }

    private fun startOnlineSession(observedAtElapsedMs: Long?) {
        val startedAt = observedAtElapsedMs ?: return
        // If admit throws or returns null, both fields stay null, and the next qualifying Open
        // callback tries again.
        val admission = safe {
            writer.admit(
                PerfMetric.WS_ONLINE_DURATION,
                startedAt,
                withNetwork(emptyMap())
            )
        } ?: return
        openAdmission = admission
        openStartedAtElapsedMs = startedAt
    }

    private fun finishOnlineSession(reason: String, observedAtElapsedMs: Long?) {
        val startedAt = openStartedAtElapsedMs
        val admission = openAdmission
        // Both fields are cleared before the checks, so the session always ends even when nothing
        // is written.
        openStartedAtElapsedMs = null
        openAdmission = null
        if (startedAt == null || admission == null || observedAtElapsedMs == null) return
        // Drops readings that go backwards: a start at 1000 and an observation at 900 writes
        // nothing.
        if (observedAtElapsedMs < startedAt) return
        safe { writer.finishAdmission(admission, reason, emptyMap(), observedAtElapsedMs) }
    }

    private fun writeEvent(result: String, metric: PerfMetric, phase: String? = null) {
        // The Boolean returned by shouldReport is discarded.
        safeBoolean {
            writer.shouldReport(
                metric = metric,
                attrs = withNetwork(mapOf("result" to result)) +
                    phase?.let { mapOf("phase" to it) }.orEmpty(),
            )
        }
    }

    private fun withNetwork(attrs: Map<String, String>): Map<String, String> {
        return attrs + ("network_type" to currentNetworkType())
    }

    private fun currentNetworkType(): String {
        // The value is lowercased and kept only if it is known. "WIFI" becomes "wifi". "lte", or a
        // lookup that throws (giving an empty string), becomes "unknown".
        val value = safe { networkType() }.orEmpty()
        val normalized = value.lowercase()
        return normalized.takeIf { it in knownNetworkTypes } ?: NETWORK_UNKNOWN
    }

    private inline fun <T> safe(block: () -> T): T? {
        return try {
            block()
        } catch (_: Throwable) {
            null
        }
    }

    private fun safeBoolean(block: () -> Boolean): Boolean {
        return try {
            block()
        } catch (_: Throwable) {
            false
        }
    }

    private companion object {
        private val knownNetworkTypes = setOf("wifi", "5g", "4g", "3g", "2g", "no", NETWORK_UNKNOWN)
        const val RESULT_ERROR = "error"
        const val RESULT_BACKGROUND = "background"
        const val RESULT_OPEN_END = "open_end"
        const val RESULT_SCHEDULED = "scheduled"
        const val NETWORK_UNKNOWN = "unknown"
    }
}
