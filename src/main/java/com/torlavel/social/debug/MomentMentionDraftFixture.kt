/*
 * Names the preference file and path key of the @-mention draft fixture. fail returns a failed
 * Result for every write. clear commits the removal of the path key only and leaves other keys in
 * the file.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity

/**
 * 本地 @ 提及草稿 fixture 驱动器；写入口统一拒绝，只保留清理。
 */
internal object MomentMentionDraftFixture {
    private const val PREFS = "ai_test_moment_mention_draft_fixture"
    private const val KEY_FIXTURE_PATH = "fixture_path"
    private val asciiFixtureNamePattern = Regex("^[A-Za-z0-9._-]+\\.json$")

    fun fail(context: DebugActivity): Result<Unit> = Result.failure(IllegalStateException("AI test fixtures are disabled"))


    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(
                PREFS,
                Context.MODE_PRIVATE,
            )
            .edit()
            .remove(KEY_FIXTURE_PATH)
            .commit()
    }
}
