/*
 * Keeps at most one cold-launch trace at a time and ends it in one of three ways: a route
 * decision, an abandonment phase or a TTL timeout. All state is guarded by lock. takePendingLaunch
 * detaches the trace, cancels its timeout and bumps generation, so a timeout callback from an
 * older launch finds a different generation and does nothing. LOGIN and GUIDE routes finish the
 * launch at once and hand over to the PerformanceTransitionGate. AUTO only stores the route and
 * leaves the trace for logSuccess. The shared instance wires the gate to
 * LoginPerformanceCoordinator.shared.
 */
package com.syrara.tara.performance

import android.os.SystemClock
import com.android.basiclib.performance.PageRequestToken2
import com.android.basiclib.performance.PerfMetric
import com.android.basiclib.performance.PerfTraceMarker
import com.android.basiclib.performance.PerformanceFacade
import com.torlavel.social.performance.Cancellable
import com.torlavel.social.performance.LoginPerformanceCoordinator
import com.torlavel.social.performance.PerformanceTransitionPhase
import com.torlavel.social.performance.PerformanceTransitionTimeoutScheduler
import com.torlavel.social.performance.TimeoutScheduler
import java.util.Locale

internal class StartupPerformanceCoordinator(
    private val timeoutScheduler: TimeoutScheduler,
    private val elapsedRealtimeMs: () -> Long,
    private val loginDelegate: PerformanceTransitionGate
) {
    /**
     * Wraps a launch trace, either detached by takePendingLaunch or only read by pendingLaunch.
     */
    internal data class PendingLaunch(
        val trace: PageRequestToken2
    )

    internal val lock = Any()
    private var trace: PageRequestToken2? = null
    internal var route: StartupPerformanceRoute? = null
    private val reportedMarkers = mutableSetOf<PerfTraceMarker>()
    internal var routeSettled = false
    internal var timedOut = false
    /**
     * Incremented on each start and each detach; a timeout callback acts only while this still
     * equals the value it was scheduled with.
     */
    private var generation = 0L
    private var timeoutHandle: Cancellable? = null

    /**
     * Returns false, with no state changed, when a launch is already live or the facade fails to
     * start a trace.
     */
    fun startColdLaunch(elapsedMs: Long): Boolean {
        synchronized(lock) {
            if (trace != null) return false
            // If the clock throws, now equals elapsedMs, so the whole TTL remains.
            val now = runCatching { elapsedRealtimeMs() }.getOrDefault(elapsedMs)
            // Clamping to now keeps a start time given in the future from making the elapsed time
            // negative.
            val effectiveStartedAt = elapsedMs.coerceAtMost(now)
            val started = runCatching {
                PerformanceFacade.startTimedTrace(
                    PerfMetric.APP_LAUNCH,
                    effectiveStartedAt,
                    mapOf("launch_type" to "cold")
                )
            }.getOrNull() ?: return false
            trace = started
            route = null
            reportedMarkers.clear()
            routeSettled = false
            timedOut = false
            generation += 1L
            // The time already elapsed since the launch started counts against the TTL.
            val remainingTimeout = (STARTUP_TTL_MS - (now - effectiveStartedAt).coerceAtLeast(0L))
                .coerceAtLeast(0L)
            // For example, a launch that started 2_000 ms ago gets a 298_000 ms timeout, and one
            // that started 400_000 ms ago gets 0.
            scheduleTimeoutLocked(generation, remainingTimeout)
            return true
        }
    }

    fun recordMarker(marker: PerfTraceMarker): Boolean {
        val current = trace ?: return false
        // The marker joins the set before the facade call, so a failed recording is not retried
        // until the next startColdLaunch clears the set.
        if (!reportedMarkers.add(marker)) return false
        return runCatching { PerformanceFacade.recordMarkerElapsed(current, marker) }
            .getOrDefault(false)
    }

    /**
     * Records the route that admission decided, once per launch. The automatic route waits for the
     * main app's ROUTE_READY; login and guide end the launch here and hand over to the login gate.
     */
    fun recordRoute(route: StartupPerformanceRoute): Boolean {
        // Rejected routes and AUTO return straight from the lock. LOGIN and GUIDE mark the route
        // settled even when no trace is live, and in that case recordRoute returns false.
        val pending = synchronized(lock) {
            if (timedOut || routeSettled || this.route != null) return false
            this.route = route
            if (route == StartupPerformanceRoute.AUTO) return true
            routeSettled = true
            takePendingLaunch()
        } ?: return false
        // Finishing the trace and the gate handoff both run outside the lock; the handoff runs
        // even if finishing failed, and its result is ignored.
        val finished = finishPendingLaunch(pending, route)
        runCatching {
            if (route == StartupPerformanceRoute.LOGIN) {
                loginDelegate.startLoginTransition()
            } else {
                loginDelegate.startPendingTransition()
            }
        }
        return finished
    }

    /**
     * The live launch, left in place; callers must hold lock.
     */
    fun pendingLaunch(): PendingLaunch? = trace?.let { PendingLaunch(it) }

    /**
     * The route goes in lowercase under Locale.ROOT, e.g. LOGIN becomes "login" on any device
     * locale. This is true only when the facade returns a non-null result without throwing.
     */
    private fun finishPendingLaunch(pending: PendingLaunch, route: StartupPerformanceRoute): Boolean {
        return runCatching {
            PerformanceFacade.finishTrace(
                pending.trace,
                "success",
                mapOf("route" to route.name.lowercase(Locale.ROOT))
            )
        }.getOrNull() != null
    }

    /**
     * Both steps always run. The gate call runs while this lock is held, and the result is true if
     * either step reports success.
     */
    fun onTransitionPhase(phase: PerformanceTransitionPhase): Boolean {
        return synchronized(lock) {
            val abandoned = abandonLaunch(phase)
            val delegated = runCatching { loginDelegate.canTransitionTo(phase) }.getOrDefault(false)
            abandoned || delegated
        }
    }

    /**
     * Marks timedOut even when no trace is live, so later recordRoute calls are rejected; the
     * nested synchronized re-enters the same monitor.
     */
    private fun abandonLaunch(phase: PerformanceTransitionPhase): Boolean {
        return synchronized(lock) {
            timedOut = true
            val abandoned = takePendingLaunch()
                ?.let { runCatching { PerformanceFacade.abandonWithPhase(it.trace, phase.wireName) }.getOrNull() != null } == true
            abandoned
        }
    }

    /**
     * Expects lock held. With no live trace it returns null and leaves the timeout handle and
     * generation untouched.
     */
    private fun takePendingLaunch(): PendingLaunch? {
        val current = trace ?: return null
        val pending = PendingLaunch(current)
        trace = null
        timeoutHandle?.cancel()
        timeoutHandle = null
        generation += 1L
        return pending
    }

    private fun scheduleTimeoutLocked(scheduledGeneration: Long, timeoutMs: Long) {
        val scheduled = runCatching {
            // The callback re-checks generation under the lock, so a launch that was taken or
            // replaced in the meantime is not abandoned a second time.
            timeoutScheduler.schedule(timeoutMs) {
                synchronized(lock) {
                    if (generation != scheduledGeneration) return@synchronized
                    timedOut = true
                    takePendingLaunch()?.let {
                        runCatching {
                            PerformanceFacade.abandonWithPhase(it.trace, PerformanceTransitionPhase.TRACE_TTL.wireName)
                        }
                        // The TTL is forwarded to the gate only when this callback actually
                        // detached a launch.
                        runCatching { loginDelegate.canTransitionTo(PerformanceTransitionPhase.TRACE_TTL) }
                    }
                }
            }
        }.getOrNull()
        // The handle is kept only while the same launch is still live; otherwise it is cancelled.
        // A scheduler that throws leaves no timeout at all.
        if (generation == scheduledGeneration && trace != null) timeoutHandle = scheduled else scheduled?.cancel()
    }

    companion object {
        /**
         * 300_000 ms is five minutes.
         */
        private const val STARTUP_TTL_MS = 300_000L

        val shared: StartupPerformanceCoordinator = StartupPerformanceCoordinator(
            PerformanceTransitionTimeoutScheduler,
            { SystemClock.elapsedRealtime() },
            object : PerformanceTransitionGate {
                // Starts a LOGIN_TRANSITION trace only when the login coordinator holds neither a
                // login nor a guide trace. The check, the store and the flow start all happen
                // under that coordinator's lock.
                override fun startLoginTransition(): Boolean {
                    val coordinator = LoginPerformanceCoordinator.shared
                    return synchronized(coordinator.lock) {
                        if (coordinator.loginTrace == null && coordinator.guideTrace == null) {
                            val started = runCatching {
                                PerformanceFacade.startTrace(
                                    PerfMetric.LOGIN_TRANSITION,
                                    mapOf("route" to "login")
                                )
                            }.getOrNull()
                            if (started != null) {
                                coordinator.loginTrace = started
                                coordinator.beginFlowAndScheduleTimeoutLocked()
                                true
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    }
                }

                override fun startPendingTransition(): Boolean =
                    LoginPerformanceCoordinator.startFlow(true)

                // Four phases are passed straight to recordPhase. TARGET_READY and ADMISSION_ERROR
                // instead detach both pending traces and finish each present one as "error",
                // tagged with the phase.
                override fun canTransitionTo(phase: PerformanceTransitionPhase): Boolean = when (phase) {
                    PerformanceTransitionPhase.ACTIVITY_DESTROY ->
                        LoginPerformanceCoordinator.shared.recordPhase(PerformanceTransitionPhase.ACTIVITY_DESTROY)
                    PerformanceTransitionPhase.LOGOUT ->
                        LoginPerformanceCoordinator.shared.recordPhase(PerformanceTransitionPhase.LOGOUT)
                    PerformanceTransitionPhase.TRACE_TTL ->
                        LoginPerformanceCoordinator.shared.recordPhase(PerformanceTransitionPhase.TRACE_TTL)
                    PerformanceTransitionPhase.LOGIN_EXIT ->
                        LoginPerformanceCoordinator.shared.recordPhase(PerformanceTransitionPhase.LOGIN_EXIT)
                    PerformanceTransitionPhase.TARGET_READY,
                    PerformanceTransitionPhase.ADMISSION_ERROR -> {
                        val coordinator = LoginPerformanceCoordinator.shared
                        // The traces are detached under the coordinator's lock and finished
                        // outside it.
                        val pending = synchronized(coordinator.lock) {
                            coordinator.takePendingTraces()
                        }
                        if (pending != null) {
                            val dimensions = mapOf("phase" to phase.wireName)
                            val loginFinished = pending.login?.let {
                                runCatching { PerformanceFacade.finishTrace(it, "error", dimensions) }.getOrNull()
                            }
                            val targetFinished = pending.guide?.let {
                                runCatching { PerformanceFacade.finishTrace(it, "error", dimensions) }.getOrNull()
                            }
                            // True if at least one of the two traces finished.
                            loginFinished != null || targetFinished != null
                        } else {
                            false
                        }
                    }
                }

                // Detaches the pending traces and discards them, without finishing either one.
                override fun invalidate() {
                    val coordinator = LoginPerformanceCoordinator.shared
                    synchronized(coordinator.lock) {
                        coordinator.takePendingTraces()
                    }
                }
            }
        )

        fun startColdLaunch(elapsedMs: Long): Boolean = shared.startColdLaunch(elapsedMs)

        /**
         * Finishes the launch as a success on its route; on success the launch is detached, so its
         * timeout no longer abandons it. Callers hold the shared lock.
         */
        fun logSuccess(launch: PendingLaunch, route: StartupPerformanceRoute?): Boolean {
            // A null route, as with a launch that has no route recorded, returns false without
            // calling the facade. A failed finish leaves the trace live, so its timeout can still
            // abandon it.
            if (route == null || !shared.finishPendingLaunch(launch, route)) return false
            shared.takePendingLaunch()
            return true
        }
    }
}
