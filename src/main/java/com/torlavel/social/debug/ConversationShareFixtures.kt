/*
 * Clears every entry in the share fixture preference file with a synchronous commit, and rejects
 * installing a share fixture whatever mode is passed.
 */
package com.torlavel.social.debug

import android.content.Context

internal object ConversationShareFixtures {
    private const val PREFS_NAME = "ai_test_conversation_share_fixture"

    fun clearShareFixture(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit()
    }

    fun rejectShareFixture(context: Context, mode: String): Result<Unit> = Result.failure(IllegalStateException("AI test fixtures are disabled"))
}
