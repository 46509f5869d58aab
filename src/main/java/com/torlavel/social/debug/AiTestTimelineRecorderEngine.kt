/*
 * Records analytics-style timeline events for the active session. Each accepted event passes the
 * AnalyticsSchema checks, is written through logSink with a running sequence number, and is
 * tallied by topic, key and value. A snapshot of the session, next sequence and counts then goes
 * to stateSink. recordEvent does all of this under one lock, so sequence and counts change
 * together. It returns false and changes nothing when there is no session, the event fails the
 * schema or logging throws.
 */
package com.torlavel.social.debug

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class AiTestTimelineRecorderEngine(
    private val enabled: Boolean,
    private val logSink: (String, String) -> Unit,
    private val stateSink: (AiTestTimelineSessionState?) -> Unit = {}
) {
    private val lock = Any()
    private var sequence = 0L
    private val mutableActiveSession = MutableStateFlow<String?>(null)
    val activeSession: StateFlow<String?> = mutableActiveSession.asStateFlow()
    private val counts = LinkedHashMap<String, Int>()
    private var countSnapshot: Map<String, Int> = emptyMap()

    fun recordEvent(topic: String, key: String, value: String): Boolean {
        synchronized(lock) {
            // With no active session the event is dropped before validation or logging.
            val session = mutableActiveSession.value ?: return false
            if (!isAllowedEvent(topic, key, value)) return false
            // The sequence advances only after a successful log. A failed write therefore leaves
            // its number for the next event: the first event logs seq=0, then sequence becomes 1.
            if (!logEvent(sequence, session, topic, key, value)) return false
            sequence += 1
            // For example, topic "a", key "b" and value "c" give the key "a/b/c".
            val countKey = "$topic/$key/$value"
            // At most 64 distinct keys are tracked, each count capped at 999.
            if (counts.containsKey(countKey) || counts.size < 64) {
                // A count already at 999 stays at 999. A 65th new key is not counted, but the
                // event is still logged and true is returned.
                counts[countKey] = minOf(
                    (counts[countKey] ?: 0) + 1,
                    999
                )
            }
            // toMap hands the sink a separate copy, so later increments do not change a state it
            // already holds. The sink runs while the lock is held.
            stateSink(
                AiTestTimelineSessionState(
                    session = session,
                    nextSequence = sequence,
                    eventCounts = counts.toMap()
                )
            )
            return true
        }
    }

    private fun logEvent(
        sequence: Long,
        session: String,
        topic: String,
        key: String,
        value: String
    ): Boolean {
        // runCatching turns any throw from logSink into false, so recordEvent does not advance the
        // sequence for that event.
        return runCatching {
            logSink(
                "SyraRaTimeline",
                "session=$session seq=$sequence topic=$topic key=$key value=$value"
            )
        }.isSuccess
    }

    private companion object {
        fun isAllowedEvent(topic: String, key: String, value: String): Boolean {
            // All five checks must pass. A (topic, key) pair missing from allowedValues gives an
            // empty set, so every value for it is rejected. The value must also be 1 to 64
            // characters long.
            return value in AnalyticsSchema.allowedValues[topic to key].orEmpty() &&
                AnalyticsSchema.isShortIdentifier(topic) &&
                AnalyticsSchema.isShortIdentifier(key) &&
                value.length in 1..64 &&
                AnalyticsSchema.longIdentifier.matches(value)
        }
    }
}
