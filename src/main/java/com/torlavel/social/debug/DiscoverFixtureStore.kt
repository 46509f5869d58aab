/*
 * Manages private preferences for discover recommend fixtures, with clear methods for the fixture
 * path, the failure message and the reason idle delay. The setup, reset and seed entry points
 * build a failed Result and discard it, so they change nothing. consumeNextWorldRequestIfNeeded
 * does nothing.
 */
package com.torlavel.social.debug

import android.content.Context

import com.syrara.tara.ui.DebugActivity

import kotlin.Result

object DiscoverFixtureStore {
    /** Takes the next queued WORLD recommend request, if any (fixtures are disabled, so none). */
    fun consumeNextWorldRequestIfNeeded(context: Context) {}

    private const val PREFERENCES_NAME = "ai_test_discover_fixtures"
    private const val KEY_RECOMMEND_FIXTURE_PATH = "recommend_fixture_path"
    private const val KEY_RECOMMEND_FAILURE_MESSAGE = "recommend_failure_message"
    private const val KEY_RECOMMEND_REASON_IDLE_DELAY_MS = "recommend_reason_idle_delay_ms"

    // Fixtures are disabled in this build; the failure result is discarded.
    @Suppress("UNUSED_PARAMETER")
    fun disabledFixtureSetup(context: DebugActivity) {
        Result.failure<Unit>(IllegalStateException("AI test fixtures are disabled"))
    }

    @Suppress("UNUSED_PARAMETER")
    fun disabledFixtureReset(context: DebugActivity) {
        Result.failure<Unit>(IllegalStateException("AI test fixtures are disabled"))
    }

    @Suppress("UNUSED_PARAMETER")
    fun disabledFixtureSeed(context: DebugActivity) {
        Result.failure<Unit>(IllegalStateException("AI test fixtures are disabled"))
    }

    /**
     * Clears the fixture path and the failure message in one commit, so both are removed together.
     */
    fun clearRecommendFixture(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_RECOMMEND_FIXTURE_PATH)
            .remove(KEY_RECOMMEND_FAILURE_MESSAGE)
            .commit()
    }

    /**
     * Removes only the failure message and leaves any fixture path in place.
     */
    fun clearRecommendFailureMessage(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_RECOMMEND_FAILURE_MESSAGE)
            .commit()
    }

    /**
     * Removes the idle delay on its own; the other two clear methods leave it set.
     */
    fun clearRecommendReasonIdleDelay(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_RECOMMEND_REASON_IDLE_DELAY_MS)
            .commit()
    }
}
