/*
 * Reports whether a guest skill description fixture is active by checking its private preferences
 * for a target user id. fixtureSkillCard always returns null, and disabledFixtureResult always
 * fails.
 */
package com.torlavel.social.debug

import android.content.Context
import app.social.model.SkillCard

import com.syrara.tara.ui.DebugActivity

import kotlin.Result

internal object GuestSkillDescriptionFixture {
    /** The fixture skill card for [userId], or null to fetch it (fixtures are disabled). */
    fun fixtureSkillCard(context: Context, userId: String?): SkillCard? = null

    private const val PREFERENCES_NAME = "ai_test_guest_skill_description_fixture"
    private const val KEY_TARGET_USER_ID = "target_user_id"

    /**
     * Checks only that the key is present, so any stored value, even an empty one, reports true.
     */
    fun fixtureStatus(context: DebugActivity): String =
        "guestSkillDescriptionFixtureActive=${
            context.applicationContext
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .contains(KEY_TARGET_USER_ID)
        }"

    @Suppress("UNUSED_PARAMETER")
    fun disabledFixtureResult(context: DebugActivity): Result<Unit> =
        Result.failure(IllegalArgumentException("AI test fixtures are disabled"))
}
