/*
 * Statistic-report fixtures are switched off here. getFixtureResult returns null, so the real
 * request is sent, and submitOutcomes always fails. describeReport reads any stored outcomes and
 * counters from preferences, falling back to "none" or 0. clearReport wipes those preferences.
 * getUdid reads the platform ANDROID_ID.
 */
package com.torlavel.social.debug

import android.content.Context
import android.provider.Settings
import com.syrara.tara.ui.DebugActivity

internal object StatisticReportFixtureStore {
    private const val preferencesName = "ai_test_statistic_report_fixture"
    private const val outcomesKey = "outcomes"
    private const val requestCountKey = "request_count"
    private const val lastSceneKey = "last_scene"
    private const val lastTypeKey = "last_type"
    private const val lastParamCountKey = "last_param_count"
    private val knownOutcomes = setOf("success", "failure")

    /** A preset statistic-report result, or null to send the request (fixtures are disabled). */
    fun getFixtureResult(context: Context): Result<Unit>? = null

    /** The device id sent as the statistic udid. */
    fun getUdid(context: Context): String? =
        Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * commit clears the preferences synchronously before returning.
     */
    fun clearReport(context: Context) {
        context.applicationContext
            .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }

    /**
     * The outcomes argument is ignored; every call returns a failure result.
     */
    fun submitOutcomes(context: Context, outcomes: String): Result<Unit> {
        return Result.failure(IllegalStateException("AI test fixtures are disabled"))
    }

    fun describeReport(context: DebugActivity): String {
        val preferences = context.applicationContext.getSharedPreferences(
            preferencesName,
            Context.MODE_PRIVATE
        )
        // Five newline-separated key=value lines. A missing integer reads as 0, and missing
        // outcomes read as "none".
        return "statisticReportFixtureOutcomes=${preferences.getString(outcomesKey, null) ?: "none"}\n" +
            "statisticReportRequestCount=${preferences.getInt(requestCountKey, 0)}\n" +
            "statisticReportLastScene=${preferences.getInt(lastSceneKey, 0)}\n" +
            "statisticReportLastType=${preferences.getInt(lastTypeKey, 0)}\n" +
            "statisticReportLastParamCount=${preferences.getInt(lastParamCountKey, 0)}"
    }
}
