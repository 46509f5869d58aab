package com.torlavel.social.debug

import android.content.Context
import android.content.SharedPreferences

import com.syrara.tara.ui.DebugActivity
import com.torlavel.social.autoconnect.AcceptAutoConnectRequest
import com.torlavel.social.autoconnect.AutoConnectSseEvent

import kotlin.Result

/**
 * Kept because the disabled fixture methods take a context they never read.
 */
@Suppress("UNUSED_PARAMETER")
object AutoConnectFixtureStore {
    private const val PREFERENCES_NAME = "ai_test_auto_connect_fixtures"
    private const val KEY_SSE_FIXTURE_PATH = "sse_fixture_path"
    private const val KEY_SSE_FAILURE = "sse_failure"
    private const val KEY_ACCEPT_COUNT = "accept_count"
    private const val KEY_ACCEPT_LAST_RUN_ID = "accept_last_run_id"
    private const val KEY_ACCEPT_LAST_TERMINAL_KIND = "accept_last_terminal_kind"
    private const val KEY_ACCEPT_LAST_DRAFT = "accept_last_draft"
    private const val KEY_STOP_FAILURE = "stop_failure"
    private const val KEY_DISMISS_COUNT = "dismiss_count"

    fun clearSseFixturePath(context: Context) {
        // Uses commit() rather than apply(), so the removal is written to disk before this returns
        // and a test step that reads the preferences next sees the key gone.
        preferences(context).edit().remove(KEY_SSE_FIXTURE_PATH).commit()
    }

    fun clearSseFailure(context: Context) {
        preferences(context).edit().remove(KEY_SSE_FAILURE).commit()
    }

    /**
     * Removes all four accept keys in one editor, so a reader never sees a count left over from
     * the previous run next to a cleared run id.
     */
    fun clearAcceptState(context: Context) {
        preferences(context).edit()
            .remove(KEY_ACCEPT_COUNT)
            .remove(KEY_ACCEPT_LAST_RUN_ID)
            .remove(KEY_ACCEPT_LAST_TERMINAL_KIND)
            .remove(KEY_ACCEPT_LAST_DRAFT)
            .commit()
    }

    fun clearStopFailure(context: Context) {
        preferences(context).edit().remove(KEY_STOP_FAILURE).commit()
    }

    /** Preset stream failure, or null when none is stored. */
    fun streamFailure(context: Context): Throwable? =
        preferences(context).getString(KEY_SSE_FAILURE, null)?.let { IllegalStateException(it) }

    /** Preset stop failure, or null when none is stored. */
    fun stopFailure(context: Context): Throwable? =
        preferences(context).getString(KEY_STOP_FAILURE, null)?.let { IllegalStateException(it) }

    /**
     * Scripted SSE events for the next stream. Fixtures are disabled in this build, so no script
     * file is ever installed and no script is returned.
     */
    fun scriptedEvents(context: Context): List<AutoConnectSseEvent>? = null

    /** Counts each opened scripted stream. */
    fun recordDismiss(context: Context) {
        val preferences = preferences(context)
        preferences.edit().putInt(KEY_DISMISS_COUNT, preferences.getInt(KEY_DISMISS_COUNT, 0) + 1).commit()
    }

    /** Records an accepted request under the accept keys read by the probe. */
    fun recordAccept(context: Context, request: AcceptAutoConnectRequest) {
        val preferences = preferences(context)
        preferences.edit()
            .putInt(KEY_ACCEPT_COUNT, preferences.getInt(KEY_ACCEPT_COUNT, 0) + 1)
            .putString(KEY_ACCEPT_LAST_RUN_ID, request.runId)
            .putString(KEY_ACCEPT_LAST_TERMINAL_KIND, request.terminalKind.name)
            .putString(KEY_ACCEPT_LAST_DRAFT, request.draft?.toString())
            .commit()
    }

    // Fixtures are disabled in this build; the failure result is discarded.
    fun disabledFixtureSetup(context: DebugActivity) {
        Result.failure<Unit>(IllegalStateException("AI test fixtures are disabled"))
    }

    fun disabledFixtureReset(context: DebugActivity) {
        Result.failure<Unit>(IllegalStateException("AI test fixtures are disabled"))
    }

    fun disabledFixtureSeed(context: DebugActivity) {
        Result.failure<Unit>(IllegalStateException("AI test fixtures are disabled"))
    }

    /**
     * Going through applicationContext keeps this object from holding on to an activity passed in
     * by a caller.
     */
    private fun preferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Public so other code can match this exact marker string; changing it breaks any place that
     * compares against it.
     */
    const val SSE_HOLD_OPEN_MARKER = "tara-ai-test-hold-open"
}
