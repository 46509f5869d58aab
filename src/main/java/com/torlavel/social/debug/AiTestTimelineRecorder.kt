/*
 * Wraps a timeline recorder engine behind one process-wide object. Every recording entry point
 * sends its arguments to engine.recordEvent. The engine hands session state to persistState, which
 * writes it to shared preferences only after start has supplied them.
 */
package com.torlavel.social.debug

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger
import android.util.Log

object AiTestTimelineRecorder : TimelineRecorder {
    /**
     * Volatile so a value set by start on one thread is seen by state writes on another.
     */
    @Volatile
    private var preferences: SharedPreferences? = null
    /**
     * Recording is enabled only when AnalyticsSchema reports an internal build.
     */
    private val enabled = AnalyticsSchema.isInternalBuild()
    internal val engine = AiTestTimelineRecorderEngine(
        enabled = enabled,
        logSink = { tag, message -> AppLogger.log(tag, message, priority = Log.INFO, isDebug = true) },
        stateSink = { state -> persistState(state) },
    )
    val activeSession: StateFlow<String?> = engine.activeSession

    fun recordEvent(topic: String, key: String, value: String): Boolean =
        engine.recordEvent(topic, key, value)

    override fun record(modalSessionId: String?, signal: String, payload: String): Boolean =
        recordEvent(modalSessionId.orEmpty(), signal, payload)

    /** The telemetry form of recordEvent. */
    fun enabled(category: String, name: String, detail: String): Boolean = recordEvent(category, name, detail)

    /** The state-observation form of recordEvent. */
    fun observeState(topic: String, key: String, value: String): Boolean = recordEvent(topic, key, value)

    /** Called once from App.onCreate: from then on the session state is persisted. */
    fun start(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    private fun persistState(state: AiTestTimelineSessionState?) {
        // Before start runs there are no preferences, so state changes are dropped and not
        // written.
        val prefs = preferences ?: return
        val editor = prefs.edit()
        // A null state clears all three keys, so the stored session does not outlive the engine's
        // state.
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
        // commit() writes synchronously, so the stored state is current once this returns.
        editor.commit()
    }

    private const val PREFERENCES_NAME = "ai_test_timeline_recorder"
}
