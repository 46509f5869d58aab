/*
 * Fixture support for user moments is switched off here. Both load functions return null and
 * installFixture always fails. The failure text is kept in installError, and describeFixture
 * reports it together with whatever name, request count and last target the preferences still
 * hold. clearFixture wipes those preferences and the stored error. The two writers of installError
 * are synchronized on the object, while the reader is not.
 */
package com.torlavel.social.debug

import android.content.Context
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.model.UserDemandsResp
import com.syrara.tara.ui.DebugActivity
import java.io.File

internal object AiTestUserMomentsFixtureStore {
    internal data class FixtureResponse(
        val moments: ListMomentResp,
        val demand: UserDemandsResp?
    )

    private const val preferencesName = "ai_test_user_moments_fixture"
    private const val fixturePathKey = "fixture_path"
    private const val requestCountKey = "request_count"
    private const val lastTargetKey = "last_target"
    private val fixtureFileNameRegex = Regex("^[A-Za-z0-9._-]+\\.json$")

    /**
     * Volatile so describeFixture, which is not synchronized, sees the latest value written by the
     * synchronized methods.
     */
    @Volatile private var installError: String? = null

    /** The fixture demand answer for the next request, or null (fixtures are disabled). */
    fun loadDemands(context: Context): UserDemandsResp? = null

    /** The fixture moments answer for [cursor], or null (fixtures are disabled). */
    fun loadMoments(context: Context, cursor: String): ListMomentResp? = null

    @Synchronized
    fun clearFixture(context: Context) {
        // commit writes synchronously, so the cleared values are in place before installError is
        // reset.
        context.applicationContext
            .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
        installError = null
    }

    // Installing always fails; the failure text is kept for describeFixture.
    @Synchronized
    fun installFixture(context: DebugActivity): Result<Unit> {
        val result = runCatching<Unit> {
            throw IllegalStateException("AI test fixtures are disabled")
        }
        // Here this yields "IllegalStateException: AI test fixtures are disabled".
        installError = result.exceptionOrNull()?.let { describeFailure(it) }
        return result
    }

    fun describeFixture(context: DebugActivity): String {
        val preferences = context.applicationContext
            .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        // A stored path such as "/dir/a.json" is reduced to "a.json". A missing or blank name
        // shows as "none".
        val fixtureName = preferences.getString(fixturePathKey, null)
            ?.let { File(it).name }
            ?.takeIf { it.isNotBlank() }
            ?: "none"
        val requestCount = preferences.getInt(requestCountKey, 0)
        val lastTarget = preferences.getString(lastTargetKey, null) ?: "none"
        val error = installError ?: "none"
        // Four newline-separated key=value lines. Missing values read as "none" or 0.
        return "userMomentsFixture=$fixtureName\n" +
            "userMomentsRequestCount=$requestCount\n" +
            "userMomentsLastTarget=$lastTarget\n" +
            "userMomentsInstallError=$error"
    }

    private fun describeFailure(throwable: Throwable): String {
        // This uses the Kotlin simple name first. Only the Java fallback is checked for blankness
        // and replaced with "unknown".
        val type = throwable::class.simpleName ?: throwable.javaClass.simpleName.ifBlank {
            "unknown"
        }
        // Only the first line of the message is kept, trimmed and cut to 500 characters. A null or
        // blank message gives just the type.
        val message = throwable.message
            ?.lineSequence()
            ?.firstOrNull()
            ?.trim()
            ?.take(500)
            ?.takeIf { it.isNotBlank() }
            ?: return type
        return "$type: $message"
    }

}
