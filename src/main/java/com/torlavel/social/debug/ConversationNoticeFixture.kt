/*
 * Reads and records conversation notice fixture state in the shared conversation fixture
 * preference file. describe shows the notice path and the last dispatch summary that
 * recordDispatchSummary stores. installedNotices always gives an empty list, and fail refuses
 * writes. clear removes only its own two keys, because other fixtures' keys share the file.
 */
package com.torlavel.social.debug

import android.content.Context
import app.social.model.ServerNotice
import com.syrara.tara.ui.DebugActivity

/**
 * 本地 conversation 通知 fixture 驱动器；写入口统一拒绝，只保留描述与清理。
 */
internal object ConversationNoticeFixture {
    /**
     * The value equals ConversationEnterFixture.PREFS, so both objects' keys live in one file.
     */
    private const val PREFS = "ai_test_conversation_fixtures"
    private const val KEY_NOTICE_FIXTURE_PATH = "notice_fixture_path"
    private const val KEY_NOTICE_DISPATCH_SUMMARY = "notice_dispatch_summary"

    fun fail(context: DebugActivity): Result<Unit> {
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))

    }

    /**
     * A blank path or summary prints as "none", just like a missing one. The count line is always
     * 0 because it measures an empty list. For example, a stored summary "sent 2" prints as
     * "im3ConversationNoticeDispatch=sent 2".
     */
    fun describe(context: DebugActivity): String {
        val preferences = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return "im3ConversationNoticeFixture=${preferences.getString(KEY_NOTICE_FIXTURE_PATH, null)
            ?.takeIf(String::isNotBlank) ?: "none"}\n" +
            "im3ConversationNoticeCount=${emptyList<Any>().size}\n" +
            "im3ConversationNoticeDispatch=${preferences.getString(KEY_NOTICE_DISPATCH_SUMMARY, null)
                ?.takeIf(String::isNotBlank) ?: "none"}"
    }

    /** The installed notices; fixtures are disabled in this build, so there are none. */
    fun installedNotices(context: DebugActivity): List<ServerNotice> = emptyList()

    /** Keeps the summary of the last dispatch for [describe]. */
    fun recordDispatchSummary(context: DebugActivity, summary: String) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a describe right after already sees the new summary.
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_NOTICE_DISPATCH_SUMMARY, summary)
            .apply()
    }

    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_NOTICE_FIXTURE_PATH)
            .remove(KEY_NOTICE_DISPATCH_SUMMARY)
            .apply()
    }
}
