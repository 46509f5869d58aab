package com.torlavel.social.debug

import android.content.SharedPreferences
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger

object AiTestTimelineRecorder : TimelineRecorder {
    @Volatile
    private var preferences: SharedPreferences? = null
    private val enabled = AnalyticsSchema.isInternalBuild()
    private val engine = AiTestTimelineRecorderEngine(
        enabled = enabled,
        publisher = { tag, message -> AppLogger.log(tag, message, priority = 4, isDebug = true) },
        stateSink = { state -> persistState(state) },
    )
    val activeSession: StateFlow<String?> = engine.activeSession

    override fun recordEvent(topic: String, key: String, value: String): Boolean =
        engine.record(topic, key, value)

    private fun persistState(state: AiTestTimelineSessionState?) {
        // Until preferences are set, state changes are not persisted.
        val prefs = preferences ?: return
        val editor = prefs.edit()
        // A null state clears all three keys rather than leaving a stale session behind.
        if (state == null) {
            editor.remove("session")
            editor.remove("next_sequence")
            editor.remove("event_counts")
        } else {
            editor.putString("session", state.session)
            editor.putLong("next_sequence", state.nextSequence)
            editor.putString(
                "event_counts",
                state.eventCounts.toSortedMap().entries.joinToString(",") { "${it.key}=${it.value}" },
            )
        }
        // commit writes synchronously, so the state is stored before this returns.
        editor.commit()
    }
}
