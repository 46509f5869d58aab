/*
 * Offers a process-wide entry point for traces, counts and one-shot metrics, all sent to one
 * replaceable tracker. Until configure runs, the tracker is disabled and writes to a no-op
 * listener. Configure turns the current tracker off and installs a new enabled one under a lock;
 * disable only turns the current one off. Methods that use the tracker more than once copy the
 * field into a local first, so a concurrent configure cannot make one call mix two trackers.
 * Marker, segment and activity checks accept a token only while the tracker holds matching active
 * state for it.
 */
package com.android.basiclib.performance

import java.util.UUID

object PerformanceFacade {
    /**
     * Volatile so any thread sees the tracker installed by configure without taking the lock;
     * replacements happen only under the lock.
     */
    @Volatile
    internal var tracker = PerformanceTracker(
        sink = NoOpPerformanceListener(),
        enabled = false,
    )
    private val lock = Any()

    /**
     * Turns the outgoing tracker off before the new one is published. The new tracker gets
     * traceTtlMs of 5 × 60,000 = 300,000 ms and a session id provider that always yields null.
     */
    fun configure(sink: TrackerListener) {
        val clock = PerfClock
        val sessionIdProvider = { null }
        synchronized(lock) {
            tracker.enabled = false
            tracker = PerformanceTracker(
                clock = clock,
                sink = sink,
                enabled = true,
                traceTtlMs = 5 * 60_000L,
                sessionIdProvider = sessionIdProvider,
            )
        }
    }

    fun disable() {
        synchronized(lock) {
            tracker.enabled = false
        }
    }

    fun startRuntimeTrace(
        metric: PerfMetric,
        startedAtElapsedMs: Long,
        dimensions: Map<String, String>,
    ): PageRequestToken2? = tracker.startTrace(
        metric = metric,
        startedAtElapsedMs = startedAtElapsedMs,
        dimensions = dimensions,
        source = PerfEventSource.RUNTIME,
    )

    fun startRuntimeTraceNow(
        metric: PerfMetric,
        dimensions: Map<String, String>,
    ): PageRequestToken2? {
        // The start time and the trace both come from this one snapshot, so the time is read from
        // the clock of the tracker that owns the trace.
        val current = tracker
        return current.startTrace(
            metric = metric,
            startedAtElapsedMs = current.clock.now(),
            dimensions = dimensions,
            source = PerfEventSource.RUNTIME,
        )
    }

    fun isTraceActive(trace: PageRequestToken2): Boolean {
        val current = tracker
        return synchronized(current.lock) {
            // A token from another generation, or any token while tracking is off, is reported
            // inactive without a map lookup.
            if (!current.isEnabled || trace.generation != current.generation) return@synchronized false
            val state = current.activeTraces[trace.id]
            // Uses identity comparison, so a different token object with the same id and
            // generation is not active.
            state != null && state.generation == trace.generation && state.trace === trace
        }
    }

    fun recordMarkerElapsed(trace: PageRequestToken2, marker: PerfTraceMarker): Boolean {
        val current = tracker
        return synchronized(current.lock) {
            // Returns false and stores nothing when the token has no active state. Example: a
            // start at 1,000 ms and a read at 1,250 ms stores 250; a reading before the start
            // stores 0.
            val state = current.findActiveState(trace) ?: return@synchronized false
            // Marker value is the time elapsed since the trace started.
            state.measurements[marker.measurementName] =
                (current.clock.now() - state.startedAtElapsedMs).coerceAtLeast(0L)
            true
        }
    }

    fun recordSegment(trace: PageRequestToken2, segment: PerfTraceSegment, elapsedMs: Long): Boolean {
        val current = tracker
        return synchronized(current.lock) {
            val state = current.findActiveState(trace) ?: return@synchronized false
            // Negative durations are stored as 0; a repeated segment name overwrites the earlier
            // value.
            state.measurements[segment.measurementName] = elapsedMs.coerceAtLeast(0L)
            true
        }
    }

    /**
     * Passes no finish time, so the tracker decides the finish timestamp.
     */
    fun finishTrace(
        trace: PageRequestToken2,
        result: String,
        dimensions: Map<String, String>,
    ): PerfEvent? = tracker.finishTrace(
        trace = trace,
        result = result,
        dimensions = dimensions,
        finishedAtElapsedMs = null,
    )

    fun finishTraceAt(
        trace: PageRequestToken2,
        finishedAtElapsedMs: Long,
        result: String,
        dimensions: Map<String, String>,
    ): PerfEvent? = tracker.finishTrace(trace, result, dimensions, finishedAtElapsedMs)

    /**
     * Finishes with result "abandoned"; the phase pair is added last, so it overrides any phase
     * key already in dimensions.
     */
    fun abandonWithPhase(
        trace: PageRequestToken2,
        phase: String,
        dimensions: Map<String, String> = emptyMap(),
    ): PerfEvent? = tracker.finishTrace(
        trace = trace,
        result = "abandoned",
        dimensions = dimensions + ("phase" to phase),
        finishedAtElapsedMs = null,
    )

    /**
     * Same as abandonWithPhase with phase page_dispose, but fixes the finish time to the given
     * dispose time.
     */
    fun abandonPageDispose(
        trace: PageRequestToken2,
        disposeElapsedMs: Long,
        dimensions: Map<String, String>,
    ): PerfEvent? = tracker.finishTrace(
        trace = trace,
        result = "abandoned",
        dimensions = dimensions + ("phase" to "page_dispose"),
        finishedAtElapsedMs = disposeElapsedMs,
    )

    fun recordMetric(
        metric: PerfMetric,
        dimensions: Map<String, String>,
        measurementsMs: Map<String, Long>,
        source: PerfEventSource = PerfEventSource.RUNTIME,
    ): PerfEvent? {
        val current = tracker
        // Returns null for connection metrics and when tracking is off; connection metrics are
        // never emitted through this path.
        if (!current.isEnabled || metric in PerformanceTracker.connectionMetrics) return null
        current.expireStaleTraces()
        val pending = synchronized(current.lock) {
            // Checked again under the lock because a disable can land between the first check and
            // acquiring it.
            if (!current.isEnabled) return@synchronized null
            // The event value is the sum of the raw measurements clamped at 0: {a=30, b=-50} sums
            // to -20 and becomes 0.
            current.buildEvent(
                metric,
                source,
                measurementsMs.values.sum().coerceAtLeast(0L),
                PerfValueType.DURATION_MS,
                UUID.randomUUID().toString(),
                PerformanceTracker.normalizeDimensions(dimensions),
                PerformanceTracker.normalizeMeasurements(measurementsMs),
            ) to current.generation
        }
        // Emission happens outside the lock and carries the generation that was read together with
        // the event.
        return pending?.let { current.emitEvent(it.first, it.second) }
    }

    fun measureMetric(
        metric: PerfMetric,
        value: Long = 1,
        dimensions: Map<String, String> = emptyMap(),
        source: PerfEventSource = PerfEventSource.RUNTIME,
    ): PerfEvent? {
        val current = tracker
        if (!current.isEnabled) return null
        val event = current.prepareCount(
            value = value,
            requestToken = null,
            source = source,
            metric = metric,
            dimensions = dimensions,
        )
        // Nothing is emitted when prepareCount returns null.
        return event?.let { current.emitEvent(it.event, it.generation) }
    }
    /** A trace started at the given elapsed time (ms), as the app start reports it. */
    fun startTimedTrace(
        metric: PerfMetric,
        startedAtElapsedMs: Long,
        dimensions: Map<String, String>,
    ): PageRequestToken2? = startRuntimeTrace(metric, startedAtElapsedMs, dimensions)

    /** A trace started now. */
    fun startTrace(
        metric: PerfMetric,
        dimensions: Map<String, String>,
    ): PageRequestToken2? = startRuntimeTraceNow(metric, dimensions)

    /**
     * A connection metric (SSE/WebSocket) is a count: the event is emitted now, and the returned
     * admission lets later events of the same connection reach the same tracker generation.
     */
    internal fun startTrace(
        metric: PerfMetric,
        dimensions: Map<String, String>,
        source: PerfEventSource,
    ): TrackingAdmission? {
        val current = tracker
        val prepared = current.prepareCount(1L, null, source, metric, dimensions) ?: return null
        current.emitEvent(prepared.event, prepared.generation) ?: return null
        // An admission is returned only when the count was both prepared and emitted; it pairs
        // this tracker instance with the generation the count was prepared under.
        return TrackingAdmission(current.trackerInstanceId, prepared.generation)
    }

    /**
     * Emits a count of 1 with the given dimensions from the runtime source.
     */
    fun recordEvent(
        metric: PerfMetric,
        dimensions: Map<String, String>,
    ): PerfEvent? = measureMetric(metric, dimensions = dimensions)

    /**
     * Adds phase as the only dimension.
     */
    fun abandonWithPhaseNoDimensions(
        trace: PageRequestToken2,
        phase: String,
    ): PerfEvent? = abandonWithPhase(trace, phase)
}
