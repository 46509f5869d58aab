/*
 * Keeps the preference file and keys of a behaviour-report test fixture, and offers reading and
 * wiping over them. Its mock hook returns null, so the real request is sent, and its write entry
 * always returns a failure. describe reads one outcomes string and four int counters from that
 * file and prints them as key=value lines. clear empties the whole file. The counter keys are
 * internal, so other code in the module can name them.
 */
package com.torlavel.social.debug

import android.content.Context
import com.syrara.tara.ui.DebugActivity

/**
 * 本地动态行为上报 fixture 驱动器；写入口统一拒绝，只保留描述与清理。
 */
internal object BehaviorReportFixture {
    /** A preset behaviour-report result, or null to send the request (fixtures are disabled). */
    fun mockReportBehavior(context: Context): Result<Unit>? = null


    /**
     * The file describe reads; clear wipes everything in it rather than single keys.
     */
    private const val PREFS = "ai_test_behavior_report_fixture"
    private const val KEY_OUTCOMES = "outcomes"
    internal const val KEY_REQUEST_COUNT = "request_count"
    internal const val KEY_LAST_BEHAVIOR_TYPE = "last_behavior_type"
    internal const val KEY_LAST_ENTRY_TYPE = "last_entry_type"
    internal const val KEY_LAST_ENTRY_COUNT = "last_entry_count"
    val validOutcomes: Set<String> = setOf("success", "failure")

    /**
     * A missing value prints as its default: "none" for outcomes and 0 for each counter, so a
     * fresh install shows "behaviorReportRequestCount=0". trimEnd drops the newline that the last
     * appendLine leaves.
     */
    fun describe(context: DebugActivity): String {
        val preferences = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return buildString {
            appendLine("behaviorReportFixtureOutcomes=${preferences.getString(KEY_OUTCOMES, null) ?: "none"}")
            appendLine("behaviorReportRequestCount=${preferences.getInt(KEY_REQUEST_COUNT, 0)}")
            appendLine("behaviorReportLastBehaviorType=${preferences.getInt(KEY_LAST_BEHAVIOR_TYPE, 0)}")
            appendLine("behaviorReportLastEntryType=${preferences.getInt(KEY_LAST_ENTRY_TYPE, 0)}")
            appendLine("behaviorReportLastEntryCount=${preferences.getInt(KEY_LAST_ENTRY_COUNT, 0)}")
        }.trimEnd()
    }

    /**
     * Returns a failed Result and writes nothing, whatever outcomes holds, so callers get the
     * failure and the stored state stays as it was.
     */
    fun fail(context: Context, outcomes: String): Result<Unit> = Result.failure(IllegalStateException("AI test fixtures are disabled"))


    /**
     * commit writes synchronously and removes every key, counters included, so a describe right
     * after shows "none" and zeros.
     */
    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }
}
