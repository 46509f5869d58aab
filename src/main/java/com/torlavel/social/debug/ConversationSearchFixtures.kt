package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity
import com.torlavel.social.data.foundation.AiTestSearchFixtureDecision
import com.torlavel.social.data.foundation.SearchConversationRequestDto

internal object ConversationSearchFixtures {
    private const val PREFS_NAME = "ai_test_conversation_search_fixture"
    private const val KEY_FIXTURE_PATH = "fixture_path"
    /**
     * Accepts a bare file name ending in .json with no path separators, e.g. "case_1.json".
     */
    private val FIXTURE_NAME_REGEX = Regex("^[A-Za-z0-9._-]+\\.json$")

    fun clearFixturePath(context: Context) {
        // Removes only the path key; commit writes synchronously.
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_FIXTURE_PATH).commit()
    }

    /**
     * Fixtures are disabled in this build, so no search fixture is ever installed and every
     * request goes to the server.
     */
    fun resolve(context: Context, request: SearchConversationRequestDto): AiTestSearchFixtureDecision? = null

    fun failWhenDisabled(context: DebugActivity): Result<Unit> = Result.failure(IllegalStateException("AI test fixtures are disabled"))
}
