/*
 * Removes home fixture settings from the shared conversation-fixture preference file, and reports
 * that a home fixture or failure message cannot be installed. Each clear method removes only its
 * own key, so other entries in that file stay. Each write is committed before the method returns.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity

internal object HomeFixtures {

    private const val KEY_FIXTURE_PATH = "home_fixture_path"

    private const val KEY_FAILURE_MESSAGE = "home_failure_message"

    fun failWhenDisabled(context: DebugActivity): Result<Unit> {
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))
    }

    fun clearFixturePath(context: Context) {
        context.applicationContext
            .getSharedPreferences("ai_test_conversation_fixtures", Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_FIXTURE_PATH)
            .commit()
    }

    fun clearFailureMessage(context: Context) {
        context.applicationContext
            .getSharedPreferences("ai_test_conversation_fixtures", Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_FAILURE_MESSAGE)
            .commit()
    }

    fun failMessageWhenDisabled(context: DebugActivity): Result<Unit> {
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))
    }
}
