/*
 * Reports interaction-detail fixture state from its own preference file and offers pacing hooks
 * that return at once. describe shows the fixture's file name, three request counters and the last
 * moment id. clear and fail are synchronized on the object, and clear wipes the whole file with
 * commit. The counter and moment-id keys are internal, so other code in the module can name them.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity
import java.io.File

/**
 * 本地动态互动详情 fixture 状态；写入口统一拒绝，只保留描述与清理。
 */
internal object InteractionDetailFixture {
    private const val PREFS = "ai_test_interaction_detail_fixture"
    private const val KEY_FIXTURE_PATH = "fixture_path"
    internal const val KEY_LIST_REQUEST_COUNT = "list_request_count"
    internal const val KEY_SYSTEM_LIST_REQUEST_COUNT = "system_list_request_count"
    internal const val KEY_MOMENT_REQUEST_COUNT = "moment_request_count"
    internal const val KEY_LAST_MOMENT_ID = "last_moment_id"
    private val asciiFixtureNamePattern = Regex("^[A-Za-z0-9._-]+\\.json$")

    fun describe(context: DebugActivity): String {
        val preferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Only the last path segment is shown, so "/data/x/detail_a.json" prints as
        // "detail_a.json"; a missing path prints "none".
        val fixtureName = preferences.getString(KEY_FIXTURE_PATH, null)
            ?.let(::File)
            ?.name
            ?.takeIf(String::isNotBlank)
            ?: "none"
        val listRequestCount = preferences.getInt(KEY_LIST_REQUEST_COUNT, 0)
        val systemListRequestCount = preferences.getInt(KEY_SYSTEM_LIST_REQUEST_COUNT, 0)
        val momentRequestCount = preferences.getInt(KEY_MOMENT_REQUEST_COUNT, 0)
        // Unlike the fixture path, a blank stored moment id is printed as it is, not as "none".
        val lastMomentId = preferences.getString(KEY_LAST_MOMENT_ID, null) ?: "none"
        return "interactionDetailFixture=$fixtureName\n" +
            "interactionDetailListRequestCount=$listRequestCount\n" +
            "interactionDetailSystemListRequestCount=$systemListRequestCount\n" +
            "interactionDetailMomentRequestCount=$momentRequestCount\n" +
            "interactionDetailLastMomentId=$lastMomentId"
    }

    @Synchronized
    fun clear(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }

    @Synchronized
    fun fail(context: DebugActivity): Result<Unit> =
        Result.failure(IllegalStateException("AI test fixtures are disabled"))

    /**
     * Request pacing of the interaction-detail fixture. It applies only while a fixture is
     * installed, and none can be (every write is refused), so requests go straight on.
     */
    fun aiTestRequestPace(context: Context) = Unit

    /**
     * Returns at once whatever momentId is given, so moment requests are not delayed.
     */
    fun aiTestMomentRequestPace(context: Context, momentId: String) = Unit
}
