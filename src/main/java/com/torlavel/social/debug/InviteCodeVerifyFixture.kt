/*
 * Gives the invite-code verification fixture a hook that returns null, so callers ask the server,
 * plus reading and wiping over its preference file. describe shows mode, delay, request count,
 * last code length and last code hash. fail refuses to set a mode, and clear removes every key
 * with a synchronous commit.
 */
package com.torlavel.social.debug

import android.content.Context
import com.android.basiclib.bean.BaseResponse
import com.syrara.tara.ui.DebugActivity

/**
 * 本地邀请码验证 fixture 驱动器；写入口统一拒绝，只保留描述与清理。
 */
internal object InviteCodeVerifyFixture {
    /** A preset invite-code answer, or null to ask the server (fixtures are disabled). */
    fun getFixtureResponse(context: Context): BaseResponse<Unit>? = null


    private const val PREFS = "ai_test_invite_code_verify_fixture"
    private const val KEY_MODE = "mode"
    private const val KEY_DELAY_MILLIS = "delay_millis"
    internal const val KEY_REQUEST_COUNT = "request_count"
    internal const val KEY_LAST_CODE_LENGTH = "last_code_length"
    internal const val KEY_LAST_CODE_HASH = "last_code_hash"

    /**
     * fail ignores its mode argument, so even one of these three names yields the failure.
     */
    val validModes: Set<String> = setOf("success", "invalid", "network")

    /**
     * The delay is read with getLong, so it must be stored as a long; an int under that key makes
     * getLong throw ClassCastException. The last line uses append, so the text ends without a
     * newline.
     */
    fun describe(context: DebugActivity): String {
        val preferences = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return buildString {
            appendLine("inviteCodeVerifyFixtureMode=${preferences.getString(KEY_MODE, null) ?: "none"}")
            appendLine("inviteCodeVerifyFixtureDelayMillis=${preferences.getLong(KEY_DELAY_MILLIS, 0L)}")
            appendLine("inviteCodeVerifyRequestCount=${preferences.getInt(KEY_REQUEST_COUNT, 0)}")
            appendLine("inviteCodeVerifyLastCodeLength=${preferences.getInt(KEY_LAST_CODE_LENGTH, 0)}")
            append("inviteCodeVerifyLastCodeHash=${preferences.getString(KEY_LAST_CODE_HASH, null) ?: "none"}")
        }
    }

    fun fail(context: Context, mode: String): Result<Unit> = Result.failure(IllegalStateException("AI test fixtures are disabled"))


    /**
     * Removes every key, so describe afterwards shows "none" for mode and hash and 0 for the
     * numbers.
     */
    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }
}
