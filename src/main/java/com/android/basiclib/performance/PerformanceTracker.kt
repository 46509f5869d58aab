/*
 * Measures performance: durations run from startTrace to finishTrace, or to expiry after
 * traceTtlMs, and counts for connection metrics are built by prepareCount, each becoming a
 * PerfEvent for the TrackerListener sink. Open traces live in activeTraces, keyed by a random id,
 * guarded by lock and tagged with the generation current at their start. A switch of enabled
 * starts a new generation and clears the map, so tokens, pending events and expired traces from
 * before it fail every later check. Finishing is split into prepareEnd, which removes the trace
 * and builds the event, and completePending, which merges extra dimensions and emits once.
 */
package com.android.basiclib.performance

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * A negative traceTtlMs turns expiry off, and sessionIdProvider may throw or return null, both of
 * which buildEvent absorbs.
 */
class PerformanceTracker(
    internal val clock: PerfTimeSource = PerfClock,
    private val sink: TrackerListener,
    enabled: Boolean = true,
    private val traceTtlMs: Long = DEFAULT_TRACE_TTL_MS,
    private val sessionIdProvider: () -> String? = { "" },
    source: PerfEventSource = PerfEventSource.RUNTIME
) {
    // Guards activeTraces and the check-then-act steps on enabled and generation; sink calls also
    // run while it is held.
    internal val lock = Any()
    internal val activeTraces = linkedMapOf<String, ActiveTrace>()
    // Fallback session id for buildEvent when the provider yields no usable characters.
    private val instanceId = UUID.randomUUID().toString()
    // Taken from a counter shared by all trackers, so pending events and admissions from another
    // tracker fail the trackerInstanceId checks.
    internal val trackerInstanceId = trackerIdCounter.getAndIncrement()

    @Volatile
    internal var enabled = enabled

    val isEnabled: Boolean get() = enabled

    // Bumped on every enable/disable switch; traces and events of an older generation are dropped.
    @Volatile
    internal var generation = generationCounter.getAndIncrement()

    // State of one open trace; measurementsMs is copied when the trace ends, so later writes do
    // not reach an emitted event.
    internal data class ActiveTrace(
        val id: String,
        val token: PageRequestToken2,
        val generation: Long,
        val metric: PerfMetric,
        val source: PerfEventSource,
        val startedAtElapsedMs: Long,
        val dimensions: Map<String, String>,
        val measurementsMs: MutableMap<String, Long> = linkedMapOf()
    ) {
        val trace: PageRequestToken2 get() = token
        val measurements: MutableMap<String, Long> get() = measurementsMs
    }

    // A count event with the generation at build time, for emitEvent to compare against the
    // current one.
    internal data class PreparedCount(
        val event: PerfEvent,
        val generation: Long
    )

    fun startTrace(
        metric: PerfMetric,
        startedAtElapsedMs: Long,
        dimensions: Map<String, String> = emptyMap(),
        source: PerfEventSource = PerfEventSource.RUNTIME
    ): PageRequestToken2? {
        /**
         * Cheap unlocked check, repeated under the lock because enabled can change in between.
         */
        if (!enabled) return null
        /**
         * Called before taking lock, since it takes lock itself and emits outside it.
         */
        expireStaleTraces()
        val id = UUID.randomUUID().toString()
        return synchronized(lock) {
            // Connection metrics are counted through prepareCount and never get a duration trace.
            if (!enabled || metric in connectionMetrics) return null
            val gen = generation
            val requestToken = PageRequestToken2(id, gen)
            // The start is clamped to the clock, e.g. start 5000 with clock 4000 stores 4000, so
            // it never lies ahead of now.
            activeTraces[id] = ActiveTrace(
                id = id,
                token = requestToken,
                generation = gen,
                metric = metric,
                source = source,
                startedAtElapsedMs = startedAtElapsedMs.coerceAtMost(clock.nowMillis()),
                dimensions = dimensions.filterDimensions()
            )
            requestToken
        }
    }

    fun finishTrace(
        trace: PageRequestToken2,
        result: String,
        dimensions: Map<String, String> = emptyMap(),
        finishedAtElapsedMs: Long? = null
    ): PerfEvent? {
        // Dimensions go into the trace event here; completePending gets a null result, so the
        // result set by prepareEnd stays.
        val pending = prepareEnd(trace, result, dimensions, finishedAtElapsedMs)
        return pending?.let { completePending(it, null, emptyMap()) }
    }

    internal fun findActiveState(token: PageRequestToken2): ActiveTrace? = findActiveTrace(token)

    internal fun findActiveTrace(token: PageRequestToken2): ActiveTrace? {
        // Reads the map without lock; a token of an older generation is rejected before the
        // lookup.
        if (!enabled || token.generation != generation) return null
        val active = activeTraces[token.id] ?: return null
        return if (active.generation == token.generation) active else null
    }

    internal fun prepareEnd(
        trace: PageRequestToken2,
        result: String,
        dimensions: Map<String, String>,
        completedAtElapsedMs: Long?
    ): PendingPerfEvent? {
        if (!enabled) return null
        return synchronized(lock) {
            if (!enabled || trace.generation != generation) return null
            val active = activeTraces[trace.id] ?: return null
            // The token must be the very instance startTrace returned, so a separately built token
            // with equal id and generation is refused.
            if (active.generation != trace.generation || active.token !== trace) return null
            // Removal under lock means only one caller can end a trace; a second call finds
            // nothing and gets null.
            activeTraces.remove(trace.id)
            PendingPerfEvent(
                trackerInstanceId = trackerInstanceId,
                generation = active.generation,
                event = buildTraceEvent(
                    active,
                    completedAtElapsedMs ?: clock.nowMillis(),
                    result,
                    dimensions
                )
            )
        }
    }

    internal fun completePending(
        pending: PendingPerfEvent,
        result: String?,
        dimensions: Map<String, String>
    ): PerfEvent? {
        val perfEvent = synchronized(lock) {
            // The compareAndSet on finished lets only one call complete a given pending event,
            // even if it is passed in twice.
            if (!enabled ||
                pending.trackerInstanceId != trackerInstanceId ||
                pending.generation != generation ||
                !pending.finished.compareAndSet(false, true)
            ) {
                return null
            }
            val base = pending.event
            // Later maps win on key clashes: extra dimensions override base ones and a non-null
            // result replaces the base result; a result that sanitizes to empty, such as one
            // starting with a space, becomes unknown.
            val mergedDimensions = base.dimensions + dimensions.filterDimensions()
            val resultDimension = result?.let { mapOf("result" to it.sanitizeTag().ifEmpty { "unknown" }) }.orEmpty()
            base.copy(dimensions = mergedDimensions + resultDimension)
        } ?: return null
        // Emitted outside the lock block; emitEvent rechecks the generation, so a switch in
        // between drops the event.
        return emitEvent(perfEvent, pending.generation)
    }

    internal fun prepareCount(
        value: Long,
        requestToken: TrackingAdmission?,
        source: PerfEventSource,
        metric: PerfMetric,
        dimensions: Map<String, String>
    ): PreparedCount? {
        // Only connection metrics are counted, the mirror of the check in startTrace.
        if (!enabled || metric !in connectionMetrics) return null
        // A non-null admission must come from this tracker and its current generation; a null one
        // skips the check.
        if (requestToken != null &&
            (requestToken.trackerInstanceId != trackerInstanceId || requestToken.generation != generation)
        ) {
            return null
        }
        expireStaleTraces()
        return synchronized(lock) {
            if (!enabled ||
                (requestToken != null &&
                    (requestToken.trackerInstanceId != trackerInstanceId || requestToken.generation != generation))
            ) {
                return null
            }
            // Negative counts are clamped to 0 and each count gets a fresh random trace id.
            PreparedCount(
                event = buildEvent(
                    metric = metric,
                    source = source,
                    value = value.coerceAtLeast(0),
                    valueType = PerfValueType.COUNT,
                    traceId = UUID.randomUUID().toString(),
                    dimensions = dimensions.filterDimensions()
                ),
                generation = generation
            )
        }
    }

    internal fun expireStaleTraces() {
        // Zero TTL expires every open trace of the current generation on each call.
        if (!enabled || traceTtlMs < 0) return
        val now = clock.nowMillis()
        val expired = synchronized(lock) {
            if (!enabled) return
            // With the default TTL of 300000 ms, a trace started at 1000 expires once now reaches
            // 301000; filter builds a list first, so removing from the map does not disturb the
            // iteration.
            activeTraces.values
                .filter { it.generation == generation && now - it.startedAtElapsedMs >= traceTtlMs }
                .mapNotNull { staleTrace ->
                    val removed = activeTraces.remove(staleTrace.id)
                        ?: return@mapNotNull null
                    if (removed.generation != generation) return@mapNotNull null
                    // Expired traces are reported with result abandoned and phase trace_ttl, their
                    // duration measured up to now.
                    val event = buildTraceEvent(
                        trace = removed,
                        completedAtElapsedMs = now,
                        result = "abandoned",
                        additionalDimensions = mapOf("phase" to "trace_ttl")
                    )
                    event to removed.generation
                }
        }
        // Emitting happens after the lock block is left, each event rechecked against the
        // generation by emitEvent.
        expired.forEach { emitEvent(it.first, it.second) }
    }

    private fun buildTraceEvent(
        trace: ActiveTrace,
        completedAtElapsedMs: Long,
        result: String,
        additionalDimensions: Map<String, String>
    ): PerfEvent {
        // Because result is added last, it overrides any result dimension from the start or from
        // additionalDimensions.
        val mergedDimensions = trace.dimensions +
            additionalDimensions.filterDimensions() +
            ("result" to result.sanitizeTag().ifEmpty { "unknown" })
        // Duration is clamped at 0, e.g. start 1000 and completion 1350 give 350, while completion
        // 900 gives 0.
        return buildEvent(
            metric = trace.metric,
            source = trace.source,
            value = (completedAtElapsedMs - trace.startedAtElapsedMs).coerceAtLeast(0),
            valueType = PerfValueType.DURATION_MS,
            traceId = trace.id,
            dimensions = mergedDimensions,
            measurements = trace.measurementsMs.toMap()
        )
    }

    internal fun buildEvent(
        metric: PerfMetric,
        source: PerfEventSource,
        value: Long,
        valueType: PerfValueType,
        traceId: String,
        dimensions: Map<String, String> = emptyMap(),
        measurements: Map<String, Long> = emptyMap()
    ): PerfEvent {
        // Session id: a throwing or null provider gives an empty string, the first 80 characters
        // are kept and those outside A-Za-z0-9_- are dropped rather than cutting the rest, e.g. ab
        // c!d gives abcd; if nothing is left, instanceId is used.
        return PerfEvent(
            metric = metric,
            source = source,
            value = value,
            valueType = valueType,
            timestampMs = clock.nowMillis(),
            sessionId = runCatching { sessionIdProvider() }
                .getOrNull().orEmpty()
                .take(80)
                .filter { it.toString().matches(idCharRegex) }
                .ifEmpty { instanceId },
            traceId = traceId,
            dimensions = dimensions,
            measurementsMs = measurements
        )
    }

    // Drops events whose generation is not current; a throwing sink is ignored and the event is
    // still returned.
    internal fun emitEvent(event: PerfEvent, generation: Long): PerfEvent? {
        synchronized(lock) {
            if (!enabled || generation != this.generation) return null
            // The sink runs while lock is held, so other tracker calls wait until it returns.
            runCatching { sink.onEvent(event) }
        }
        return event
    }

    // Only a real change advances the generation; setting the same value again keeps open traces.
    @JvmName("switchEnabled")
    internal fun setEnabled(value: Boolean) {
        synchronized(lock) {
            if (enabled != value) {
                enabled = value
                // Taken from the shared counter, so a generation never repeats across trackers or
                // switches.
                generation = generationCounter.getAndIncrement()
                // Open traces are dropped without any abandoned event.
                activeTraces.clear()
            }
        }
    }

    companion object {
        const val DEFAULT_TRACE_TTL_MS = 5 * 60_000L

        private val generationCounter = AtomicLong(1)
        private val trackerIdCounter = AtomicLong(1)
        private val tagCharRegex = Regex("[A-Za-z0-9_./:-]")
        private val idCharRegex = Regex("[A-Za-z0-9_-]")
        /**
         * Metrics handled by prepareCount instead of duration traces.
         */
        internal val connectionMetrics = setOf(
            PerfMetric.WS_CONNECT,
            PerfMetric.WS_RECONNECT,
            PerfMetric.SSE_CONNECT,
            PerfMetric.SSE_INTERRUPT
        )
        /**
         * Keys outside this set are dropped by filterDimensions.
         */
        private val allowedDimensionKeys = setOf(
            "launch_type", "route", "result", "phase", "page", "load_type",
            "method", "path", "status", "biz_code", "network_type",
            "scene", "size_bucket", "retry_count"
        )
        private val allowedMeasurementKeys = setOf(
            "application_ms", "activity_create_ms", "first_frame_ms",
            "route_ready_ms", "net_ms", "parse_ms", "render_ms"
        )

        /**
         * Drops disallowed keys and values that sanitize to empty, e.g. route mapped to home page
         * keeps route=home, since the space stops sanitizeTag.
         */
        private fun Map<String, String>.filterDimensions(): Map<String, String> =
            mapNotNull { (key, value) ->
                if (key !in allowedDimensionKeys) return@mapNotNull null
                val sanitized = value.sanitizeTag()
                if (sanitized.isEmpty()) null else key to sanitized
            }.toMap()

        internal fun normalizeDimensions(dimensions: Map<String, String>) = dimensions.filterDimensions()

        internal fun normalizeMeasurements(measurements: Map<String, Long>) = measurements.filterMeasurements()

        /**
         * Keeps only allowed keys and clamps negative values to 0.
         */
        private fun Map<String, Long>.filterMeasurements(): Map<String, Long> =
            mapNotNull { (key, value) ->
                if (key !in allowedMeasurementKeys) null else key to value.coerceAtLeast(0)
            }.toMap()

        // Keeps at most 128 characters and cuts at the first character outside the allowed set.
        private fun String.sanitizeTag(): String = take(128).takeWhile { it.toString().matches(tagCharRegex) }
    }
}
