/*
 * Owns the preference file shared by conversation fixtures and names its keys for enter failures
 * and for the enter and box fixture paths. Both write entries return the same failed Result.
 * clearFailure removes the three failure keys and clearPath removes the enter path, each with a
 * synchronous commit. BoxFixture uses PREFS and KEY_BOX_FIXTURE_PATH from here.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity

/**
 * 本地 conversation enter fixture 驱动器；写入口统一拒绝，只保留清理。
 */
internal object ConversationEnterFixture {
    /**
     * ConversationNoticeFixture uses the same file name, so removing keys one by one here leaves
     * the notice and box entries in place.
     */
    internal const val PREFS = "ai_test_conversation_fixtures"
    private const val KEY_ENTER_FIXTURE_PATH = "enter_fixture_path"
    internal const val KEY_ENTER_FAILURE_CODE = "enter_failure_code"
    internal const val KEY_ENTER_FAILURE_TOAST = "enter_failure_toast"
    internal const val KEY_ENTER_FAILURE_MESSAGE = "enter_failure_message"
    internal const val KEY_BOX_FIXTURE_PATH = "box_fixture_path"

    fun failDisabledToo(context: DebugActivity): Result<Unit> {
        // 所有写入口统一拒绝。
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))

    }

    fun failDisabled(context: DebugActivity): Result<Unit> {
        // 所有写入口统一拒绝。
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))

    }

    /**
     * All three failure keys go in one edit, so they are removed together in a single commit.
     */
    fun clearFailure(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_ENTER_FAILURE_CODE)
            .remove(KEY_ENTER_FAILURE_TOAST)
            .remove(KEY_ENTER_FAILURE_MESSAGE)
            .commit()
    }

    fun clearPath(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_ENTER_FIXTURE_PATH)
            .commit()
    }
}
