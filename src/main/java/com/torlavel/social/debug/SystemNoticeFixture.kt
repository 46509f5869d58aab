/*
 * Reports system notice fixture state and offers a dispatch hook that does nothing. describe goes
 * through readState, which reads the path and last dispatch summary from this object's own
 * preference file into a FixtureState. That state's notice list is always empty. fail refuses
 * writes, and clear removes the two keys with apply.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity
import com.torlavel.social.data.SocialRepository

/**
 * 本地系统通知 fixture 驱动器；写入口统一拒绝，只保留描述与清理。
 */
internal object SystemNoticeFixture {
    private const val PREFS = "ai_test_system_notice_fixtures"
    private const val KEY_NOTICE_FIXTURE_PATH = "notice_fixture_path"
    private const val KEY_NOTICE_DISPATCH_SUMMARY = "notice_dispatch_summary"

    fun fail(context: DebugActivity): Result<Unit> {
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))

    }

    /**
     * With nothing stored, this gives three lines: "im3SystemNoticeFixture=none",
     * "im3SystemNoticeCount=0" and "im3SystemNoticeDispatch=none".
     */
    fun describe(context: DebugActivity): String {
        val state = readState(context)
        return "im3SystemNoticeFixture=${state.noticePath ?: "none"}\n" +
            "im3SystemNoticeCount=${state.notices.size}\n" +
            "im3SystemNoticeDispatch=${state.dispatchSummary ?: "none"}"
    }

    /**
     * Hands the installed system notices to the repository. Fixtures are disabled in this build,
     * so none is ever installed and nothing is dispatched.
     */
    suspend fun dispatchInstalledNotices(repository: SocialRepository) = Unit

    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_NOTICE_FIXTURE_PATH)
            .remove(KEY_NOTICE_DISPATCH_SUMMARY)
            .apply()
    }

    /**
     * Blank strings become null here, so describe's ?: prints "none" for them as it does for
     * missing ones.
     */
    private fun readState(context: Context): FixtureState {
        val preferences = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return FixtureState(
            noticePath = preferences.getString(KEY_NOTICE_FIXTURE_PATH, null)
                ?.takeIf(String::isNotBlank),
            notices = emptyList(),
            dispatchSummary = preferences.getString(KEY_NOTICE_DISPATCH_SUMMARY, null)
                ?.takeIf(String::isNotBlank),
        )
    }

    /**
     * A snapshot of one read of the preferences. Later edits do not change an instance already
     * built.
     */
    private data class FixtureState(
        val noticePath: String?,
        val notices: List<Any>,
        val dispatchSummary: String?,
    )
}
