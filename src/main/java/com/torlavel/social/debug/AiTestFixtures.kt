/*
 * Clears the AI test lookup fixture preferences and builds the failure result returned while AI
 * test fixtures are disabled.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity

internal object AiTestFixtures {
    internal val taraLookupPreferenceName = "ai_test_tara_lookup_fixture"

    /**
     * commit writes synchronously, so the preference file is empty when this returns.
     */
    internal fun clearPreferences(context: Context) {
            context.applicationContext.getSharedPreferences(
                    taraLookupPreferenceName,
                    Context.MODE_PRIVATE,
            ).edit().clear().commit()
        }

    internal fun DebugActivity.rejectWhenDisabled(): Result<Nothing> =
        Result.failure(IllegalStateException("AI test fixtures are disabled"))
}
