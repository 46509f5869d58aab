package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity

/**
 * 本地 TaraNet demand feed fixture 驱动器；写入口统一拒绝，只保留描述与清理。
 */
internal object TaraNetFixture {
    /** Sets up the fixture before a demand feed request; nothing to set up (fixtures are disabled). */
    fun prepare(context: Context) {}

    /**
     * Holds only the demand feed path; clear() removes that one key.
     */
    private const val PREFS = "ai_test_taranet_fixtures"
    private const val KEY_DEMAND_FEED_FIXTURE_PATH = "demand_feed_fixture_path"

    /**
     * Always returns a failure.
     */
    fun fail(context: DebugActivity): Result<Unit> {
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))

    }

    fun describe(context: DebugActivity): String {
        val preferences = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Prints "none" when the path is missing or blank.
        return "im3TaraNetDemandFeedFixture=${preferences.getString(
            KEY_DEMAND_FEED_FIXTURE_PATH,
            null,
        )?.takeIf(String::isNotBlank) ?: "none"}"
    }

    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_DEMAND_FEED_FIXTURE_PATH)
            .apply()
    }
}
