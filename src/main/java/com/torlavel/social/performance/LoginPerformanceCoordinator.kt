/*
 * Tracks a login trace and a guide trace through one flow and ends them together in one of three
 * ways: abandoned with a phase, finished as ready by the final page, or abandoned by a timeout.
 * All mutable state is guarded by lock. Each path first takes the open traces under the lock
 * through takePendingTraces, then calls PerformanceFacade outside it. flowGeneration rises on
 * every flow start and every take, so timeouts and final-page windows from an earlier flow see a
 * mismatch and do nothing. A final page captures a window once the guide is completed, or while
 * only a login trace is open, and must pass that same window back to requestFinalReadyCompletion.
 */
package com.torlavel.social.performance

import android.os.SystemClock
import com.android.basiclib.performance.PageRequestToken2
import com.android.basiclib.performance.PerfMetric
import com.android.basiclib.performance.PerformanceFacade

internal class LoginPerformanceCoordinator(
    private val timeoutScheduler: TimeoutScheduler
) {
    internal companion object {
        /** Five minutes, as the flow timeout. */
        private const val FLOW_TTL_MS = 300_000L

        /**
         * Process-wide instance that startFlow works on; it schedules its timeouts through
         * PerformanceTransitionTimeoutScheduler.
         */
        internal val shared: LoginPerformanceCoordinator = LoginPerformanceCoordinator(
            timeoutScheduler = PerformanceTransitionTimeoutScheduler
        )

        internal fun applyPhaseToTraces(
            pendingTraces: PendingTraces,
            phase: PerformanceTransitionPhase
        ): Boolean {
            // The guide trace goes first, then login. A throw from one abandon is caught so the
            // other still runs, and true means at least one call returned non-null.
            val guideResult = pendingTraces.guide?.let { trace ->
                runCatching {
                    PerformanceFacade.abandonWithPhaseNoDimensions(trace, phase.wireName)
                }.getOrNull()
            }
            val loginResult = pendingTraces.login?.let { trace ->
                runCatching {
                    PerformanceFacade.abandonWithPhaseNoDimensions(trace, phase.wireName)
                }.getOrNull()
            }
            return loginResult != null || guideResult != null
        }

        /**
         * Opens the guide trace at most once while one is open. When a login trace is already
         * open, its generation and timeout carry on and only the old final-page ownership is
         * dropped; otherwise a new generation and timeout start. If the facade throws or returns
         * null, nothing changes and false is returned.
         */
        internal fun startFlow(shouldStart: Boolean): Boolean {
            if (!shouldStart) return false
            val shared = shared
            return synchronized(shared.lock) {
                if (shared.guideTrace != null) return@synchronized false
                val shouldScheduleTimeout = shared.loginTrace == null
                val guideTrace = runCatching {
                    PerformanceFacade.startRuntimeTraceNow(
                        PerfMetric.GUIDE_TRANSITION,
                        mapOf("route" to "guide")
                    )
                }.getOrNull() ?: return@synchronized false
                shared.guideTrace = guideTrace
                shared.guidePending = false
                shared.finalReadyOwnership = null
                if (shouldScheduleTimeout) {
                    shared.beginFlowAndScheduleTimeoutLocked()
                }
                true
            }
        }
    }

    internal data class PendingTraces(
        val login: PageRequestToken2?,
        val guide: PageRequestToken2?
    )

    internal data class FinalReadyOwnership(
        val destination: PerformanceFinalDestination,
        val flowGeneration: Long,
        val pageInstanceOwnershipId: Long,
        val token: PerformanceWindow
    )

    /**
     * Guards every mutable field below. beginFlowAndScheduleTimeoutLocked and takePendingTraces
     * expect the caller to already hold it.
     */
    internal val lock = Any()
    internal var loginTrace: PageRequestToken2? = null
    internal var guideTrace: PageRequestToken2? = null
    /**
     * Set by markGuideCompleted; while false and a guide trace is open, captureFinalReadyOwnership
     * refuses to hand out a window.
     */
    private var guidePending: Boolean = false
    private var timeoutHandle: com.torlavel.social.performance.Cancellable? = null
    /**
     * Never reset, so each capture gets a fresh id: the first capture is 1, the next is 2.
     */
    private var ownershipSeq: Long = 0L
    /**
     * Bumped when a flow starts and whenever traces are taken; scheduled timeouts and captured
     * windows compare against it.
     */
    private var flowGeneration: Long = 0L
    private var finalReadyOwnership: FinalReadyOwnership? = null

    internal fun recordPhase(phase: PerformanceTransitionPhase): Boolean {
        // The take runs under the lock and the facade calls run outside it; null means nothing was
        // open, so false is returned.
        val pending = synchronized(lock) { takePendingTraces() } ?: return false
        return applyPhaseToTraces(pending, phase)
    }

    /**
     * The guide is done; its trace now waits for the page the app lands on.
     */
    internal fun markGuideCompleted() {
        synchronized(lock) {
            if (guideTrace != null) guidePending = true
        }
    }

    /**
     * Hands the final page a window while a login or finished-guide trace is open. A newer
     * capture replaces the ownership, so only the latest page can complete the flow.
     */
    internal fun captureFinalReadyOwnership(destination: PerformanceFinalDestination): PerformanceWindow? =
        synchronized(lock) {
            if (loginTrace == null && guideTrace == null) return@synchronized null
            // While the guide is still showing, no page is the final destination yet.
            if (guideTrace != null && !guidePending) return@synchronized null
            // For example, a window captured at 10000 ms of elapsed time ends at 310000 ms.
            val now = SystemClock.elapsedRealtime()
            val window = PerformanceWindow(destination, now, now + FLOW_TTL_MS)
            ownershipSeq += 1L
            // Replacing the previous ownership makes any earlier window fail the identity check in
            // requestFinalReadyCompletion.
            finalReadyOwnership = FinalReadyOwnership(destination, flowGeneration, ownershipSeq, window)
            window
        }

    /**
     * Finishes the open traces as ready when this window still owns the flow and has not expired.
     */
    internal fun requestFinalReadyCompletion(window: PerformanceWindow): Boolean {
        val pending = synchronized(lock) {
            val ownership = finalReadyOwnership
            // Identity, not equality, is compared, so only the exact window last returned by
            // captureFinalReadyOwnership passes; any flow change since the capture also rejects
            // it.
            if (ownership == null || ownership.token !== window || ownership.flowGeneration != flowGeneration) {
                return false
            }
            // A call at exactly endMs is still accepted; from endMs + 1 on, the traces stay open
            // and are left for the timeout.
            if (SystemClock.elapsedRealtime() > window.endMs) return false
            // Taking clears the ownership and bumps the generation, so a second call with the same
            // window returns false.
            takePendingTraces()
        } ?: return false
        val dimensions = mapOf("destination" to window.destination.name.lowercase())
        val guideResult = pending.guide?.let { trace ->
            runCatching { PerformanceFacade.finishTrace(trace, "ok", dimensions) }.getOrNull()
        }
        val loginResult = pending.login?.let { trace ->
            runCatching { PerformanceFacade.finishTrace(trace, "ok", dimensions) }.getOrNull()
        }
        return loginResult != null || guideResult != null
    }

    /**
     * Must run with lock held. Clearing ownership and bumping the generation first makes the
     * windows and timeouts of the previous flow stale.
     */
    internal fun beginFlowAndScheduleTimeoutLocked() {
        finalReadyOwnership = null
        flowGeneration += 1L
        val scheduledGeneration = flowGeneration
        // 流程代次未变时，超时后以 TRACE_TTL 结束仍未完成的埋点
        val scheduled: com.torlavel.social.performance.Cancellable? = runCatching {
            // Uses the same length as FLOW_TTL_MS. If scheduling throws, scheduled is null and
            // this flow runs without a timeout.
            timeoutScheduler.schedule(300_000L) {
                val pending = synchronized(lock) {
                    if (flowGeneration != scheduledGeneration) return@schedule
                    takePendingTraces()
                }
                if (pending != null) {
                    applyPhaseToTraces(pending, PerformanceTransitionPhase.TRACE_TTL)
                }
            }
        }.getOrNull()
        // If the scheduler ran the action before returning, takePendingTraces has already bumped
        // the generation, so the handle is cancelled rather than kept.
        if (flowGeneration == scheduledGeneration && (loginTrace != null || guideTrace != null)) {
            timeoutHandle = scheduled
        } else {
            scheduled?.cancel()
        }
    }

    /**
     * The caller must hold lock. Ownership is cleared even when nothing is open; only a real take
     * resets the flag, cancels the timeout and advances the generation.
     */
    internal fun takePendingTraces(): PendingTraces? {
        finalReadyOwnership = null
        val pendingTraces = PendingTraces(login = loginTrace, guide = guideTrace)
        if (pendingTraces.login == null && pendingTraces.guide == null) return null
        loginTrace = null
        guideTrace = null
        guidePending = false
        timeoutHandle?.cancel()
        timeoutHandle = null
        flowGeneration += 1L
        return pendingTraces
    }

}
