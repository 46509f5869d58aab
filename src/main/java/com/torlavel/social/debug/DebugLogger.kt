/*
 * Stores the resolved splash playback mode in private preferences and reports it.
 * logSplashModeResolved writes the mode, and splashPlaybackObservedMode reads it back as a
 * labelled string.
 */
package com.torlavel.social.debug

import android.content.Context

import androidx.datastore.preferences.core.longPreferencesKey

import com.syrara.tara.ui.DebugActivity

object DebugLogger {
    private const val PREFERENCES_NAME = "ai_test_splash_playback_fixture"
    private const val KEY_OBSERVED_MODE = "observed_mode"

    private val lastFullSplashEpochDayKey = longPreferencesKey("last_full_splash_local_epoch_day")

    /**
     * Returns, for example, splashPlaybackObservedMode=none when no mode has been written yet.
     */
    fun splashPlaybackObservedMode(context: DebugActivity): String =
        "splashPlaybackObservedMode=${
            context.applicationContext
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_OBSERVED_MODE, null)
                ?: "none"
        }"

    /**
     * Stores the resolved splash mode, which splashPlaybackObservedMode reads back.
     */
    fun logSplashModeResolved(context: Context, mode: String) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        context.applicationContext
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_OBSERVED_MODE, mode)
            .apply()
    }
}
