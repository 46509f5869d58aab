/*
 * Handles the own-QR test fixture. Clearing wipes its whole private preference file, resolve
 * returns no decision, and an install request fails. All three methods synchronize on this object,
 * so they never run at the same time.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity
import com.torlavel.social.data.foundation.AiTestOwnQrFixtureDecision

internal object OwnQrFixtures {
    private const val PREFS_NAME = "ai_test_own_qr_fixture"
    private val FIXTURE_NAME_REGEX = Regex("^[A-Za-z0-9._-]+\\.json$")

    @Synchronized
    fun clearOwnQrFixture(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }

    /**
     * Fixtures are disabled in this build, so no own-QR fixture is ever installed and none
     * applies.
     */
    @Synchronized
    fun resolve(context: Context): AiTestOwnQrFixtureDecision? = null

    @Synchronized
    fun failWhenDisabled(context: DebugActivity): Result<Unit> {
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))
    }
}
