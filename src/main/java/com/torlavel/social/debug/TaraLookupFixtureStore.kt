/*
 * Owns a private SharedPreferences file for the Tara lookup fixture: clear wipes it synchronously,
 * and install always fails.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity

/**
 * The Tara-number lookup fixture store; fixtures are disabled in this build, so it can only be
 * wiped, and installing reports the fixtures as disabled.
 */
internal object TaraLookupFixtureStore {
    private const val PREFS_NAME = "ai_test_tara_lookup_fixture"

    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }

    /**
     * Returns a failure without touching the activity or the preferences, so callers always get
     * the IllegalStateException inside the Result.
     */
    fun install(context: DebugActivity): Result<Unit> =
        Result.failure(IllegalStateException("AI test fixtures are disabled"))
}
