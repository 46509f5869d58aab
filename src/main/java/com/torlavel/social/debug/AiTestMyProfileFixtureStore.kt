/*
 * Installs a JSON fixture as the current user profile, agent config and optional skill card in the
 * local database. It records the values it expects in a private SharedPreferences file, and
 * probeText reports whether the database still matches them. Before its first write,
 * installMyProfileFixturePath saves the rows that were current, and clearMyProfileFixture puts
 * them back and then deletes every fixture key. Clearing can only restore something after an
 * install has run. Every entry point except probeText and fixturePreferences does nothing, or
 * fails, unless AnalyticsSchema.isInternalBuild() is true.
 */
package com.torlavel.social.debug

import android.content.Context
import android.content.SharedPreferences
import app.social.model.AgentConfig
import app.social.model.SkillCard
import app.social.model.UserProfile
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.data.local.entities.AgentConfigEntity
import com.torlavel.social.data.local.entities.SkillCardWithSkills
import com.torlavel.social.data.local.entities.UserProfileEntity
import com.torlavel.social.data.local.entities.toEntity
import com.syrara.tara.ui.DebugActivity
import java.io.File

internal object AiTestMyProfileFixtureStore {
    /**
     * Builds a report of key=value lines, writing "none" for any row that is missing. With no
     * fixture installed the expected values are null, so most of the match flags come out false.
     */
    suspend fun probeText(activity: DebugActivity, dao: UserDao): String {
        val currentUser = dao.getCurrentUserProfile()
        val currentAgent = dao.getCurrentAgentConfig()
        val prefs = getPreferences(activity)
        val expectedUserId = prefs.getString("expected_user_id", null)
        val expectedAgentId = prefs.getString("expected_agent_id", null)
        val expectedBackgroundUrl = prefs.getString("expected_background_url", null)
        val expectedDefaultBackgroundUrl = prefs.getString("expected_default_background_url", null)
        val expectedSkillColor = prefs.getString("expected_skill_color", null)
        val skillCard = currentUser?.let { dao.getSkillCardWithSkillsSnapshot(it.userID) }
        return buildString {
            val fixturePath = prefs.getString("my_profile_fixture_path", null)
            // Only the user and agent snapshot keys count here, so a lone previous_skill_card
            // entry still reports none.
            val snapshotPresent = prefs.contains("previous_user_profile_entity") ||
                prefs.contains("previous_agent_config_entity")
            val failureMode = prefs.getString("my_profile_failure", null)
            append("myProfileFixture=${fixturePath?.takeIf { it.isNotBlank() } ?: "none"}\n")
            append("myProfileFixtureSnapshot=${if (snapshotPresent) "present" else "none"}\n")
            // Any stored value other than "visual_error" is reported as none.
            append("myProfileFailure=${if (failureMode == "visual_error") "visual_error" else "none"}\n")
            append("myProfileCurrentUser=")
            append(
                currentUser?.let {
                    buildString {
                        append("present=true")
                        append(",userIdMatchesFixture=${it.userID == expectedUserId}")
                        append(",backgroundUrlPresent=${!it.backgroundUrl.isNullOrBlank()}")
                        // Null is compared as "", matching what install stores. A fixture with no
                        // background stores "", so a current profile whose backgroundUrl is null
                        // reports true.
                        append(",backgroundUrlMatchesFixture=${(it.backgroundUrl ?: "") == (expectedBackgroundUrl ?: "")}")
                    }
                } ?: "none"
            )
            append('\n')
            append("myProfileCurrentAgent=")
            append(
                currentAgent?.let {
                    buildString {
                        append("present=true")
                        append(",userIdMatchesFixture=${it.userId == expectedUserId}")
                        append(",agentIdMatchesFixture=${it.agentId == expectedAgentId}")
                        append(",defaultBackgroundUrlPresent=${!it.defaultBackgroundUrl.isNullOrBlank()}")
                        append(",defaultBackgroundUrlMatchesFixture=${(it.defaultBackgroundUrl ?: "") == (expectedDefaultBackgroundUrl ?: "")}")
                    }
                } ?: "none"
            )
            append('\n')
            append("myProfileSkillCard=")
            append(
                skillCard?.skillCard?.let {
                    buildString {
                        append("present=true")
                        // Install stores a missing skill card colour as "", so the same "" is used
                        // when nothing was stored.
                        append(",colorMatchesFixture=${it.color == (expectedSkillColor ?: "")}")
                    }
                } ?: "none"
            )
            append('\n')
            append("myProfileCoverMatchesDefault=")
            // A null backgroundUrl always gives false. A missing agent also gives false, because
            // the URL is then compared with null.
            append(currentUser?.backgroundUrl != null && currentUser.backgroundUrl == currentAgent?.defaultBackgroundUrl)
        }
    }

    /**
     * True only on an internal build with a non-blank fixture path stored.
     */
    fun hasMyProfileFixture(context: Context): Boolean =
        AnalyticsSchema.isInternalBuild() && !getPreferences(context).getString("my_profile_fixture_path", null).isNullOrBlank()

    suspend fun installMyProfileFixturePath(activity: DebugActivity, fixturePath: String?, dao: UserDao): Result<Unit> {
        if (!AnalyticsSchema.isInternalBuild()) return Result.failure(IllegalStateException("AI test fixtures are disabled"))
        // Null and surrounding whitespace both reduce to a string that is checked for blankness
        // just below.
        val path = fixturePath?.trim().orEmpty()
        if (path.isBlank()) return Result.failure(IllegalArgumentException("fixturePath is blank"))
        val file = File(path)
        if (!file.exists() || !file.isFile) return Result.failure(IllegalArgumentException("fixture file does not exist"))
        // A parse error, including the missing-section errors raised in parseFixture, is returned
        // as a failure instead of being thrown; nothing has been written yet.
        val fixture = runCatching { parseFixture(file.readText()) }.getOrElse { return Result.failure(it) }
        // The snapshot is taken before any write so it holds the rows that were current before the
        // fixture. A second install leaves the first snapshot in place.
        snapshotPreviousProfileIfNeeded(activity, dao)
        val profile = fixture.userProfile
        // isGuest is nullable, and only an explicit true marks the entity as a guest.
        dao.upsertAndSetCurrentUser(profile.toEntity(profile.userID, profile.isGuest == true))
        dao.upsertAndSetCurrentAgent(fixture.agentConfig.toEntity(profile.userID))
        // When the fixture has no skill card, any card already stored for this user is left as it
        // is.
        fixture.skillCard?.let { card ->
            dao.refreshSkillCardWithSkills(profile.userID, card)
        }
        // commit() writes synchronously, so a probe or hasMyProfileFixture call made right after
        // this sees the new values. Missing optional values are stored as "", not left out.
        getPreferences(activity).edit()
            .putString("my_profile_fixture_path", path)
            .putString("expected_user_id", profile.userID)
            .putString("expected_agent_id", fixture.agentConfig.agentId)
            .putString("expected_agent_avatar_url", fixture.agentConfig.avatarUrl.orEmpty())
            .putString("expected_tara_ui_color", fixture.agentConfig.color?.uiColor?.firstOrNull().orEmpty())
            .putString("expected_skill_color", fixture.skillCard?.color.orEmpty())
            .putString("expected_background_url", profile.backgroundUrl.orEmpty())
            .putString("expected_default_background_url", fixture.agentConfig.defaultBackgroundUrl.orEmpty())
            .commit()
        return Result.success(Unit)
    }

    suspend fun clearMyProfileFixture(activity: DebugActivity, dao: UserDao) {
        if (!AnalyticsSchema.isInternalBuild()) return
        // Restore must run before the keys are removed, because it reads the snapshot and
        // expected_user_id.
        restorePreviousProfileIfPresent(activity, dao)
        getPreferences(activity).edit()
            .remove("my_profile_fixture_path")
            .remove("previous_user_profile_entity")
            .remove("previous_agent_config_entity")
            .remove("previous_skill_card")
            .remove("expected_user_id")
            .remove("expected_agent_id")
            .remove("expected_agent_avatar_url")
            .remove("expected_tara_ui_color")
            .remove("expected_skill_color")
            .remove("expected_background_url")
            .remove("expected_default_background_url")
            .commit()
    }

    fun setMyProfileFailure(context: DebugActivity, value: String?): Result<Unit> {
        if (!AnalyticsSchema.isInternalBuild()) return Result.failure(IllegalStateException("AI test fixtures are disabled"))
        // Only "visual_error" is accepted after trimming. Null or any other value fails and writes
        // nothing.
        when (value?.trim()) {
            "visual_error" -> {
                getPreferences(context).edit()
                    .putString("my_profile_failure", "visual_error")
                    .commit()
            }

            else -> return Result.failure(IllegalArgumentException("unsupported my profile failure"))
        }
        return Result.success(Unit)
    }

    fun clearMyProfileFailure(context: Context) {
        if (!AnalyticsSchema.isInternalBuild()) return
        getPreferences(context).edit().remove("my_profile_failure").commit()
    }

    /**
     * The application context keeps the preferences from being tied to the lifetime of the calling
     * activity.
     */
    private fun getPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("ai_test_my_profile_fixtures", Context.MODE_PRIVATE)

    /**
     * Gives other callers the same preferences file that this object reads and writes.
     */
    fun fixturePreferences(context: Context): SharedPreferences = getPreferences(context)

    // Accepts the fixture either at the top level or wrapped in a "data" object.
    private fun parseFixture(text: String): MyProfileFixture {
        val root = JsonParser.parseString(text)
        // If the root is not a JSON object, asJsonObject throws, and installMyProfileFixturePath
        // catches that.
        val dataObject = (root as? JsonObject)?.getAsJsonObject("data") ?: root.asJsonObject
        // The snake_case key wins when both spellings are present. error() throws
        // IllegalStateException.
        val userProfileElement = dataObject.get("user_profile") ?: dataObject.get("userProfile")
            ?: error("my profile fixture missing user_profile")
        val agentConfigElement = dataObject.get("agent_config") ?: dataObject.get("agentConfig")
            ?: error("my profile fixture missing agent_config")
        // An absent skill card section is allowed and leaves skillCard null.
        val skillCardElement = dataObject.get("skill_card") ?: dataObject.get("skillCard")
        val gson = Gson()
        return MyProfileFixture(
            userProfile = gson.fromJson(userProfileElement, UserProfile::class.java),
            agentConfig = gson.fromJson(agentConfigElement, AgentConfig::class.java),
            skillCard = skillCardElement?.let { gson.fromJson(it, SkillCard::class.java) }
        )
    }

    // Saves the current profile only once, so that clearing the fixture can restore it;
    // "__none__" marks an entry that did not exist.
    private suspend fun snapshotPreviousProfileIfNeeded(activity: DebugActivity, dao: UserDao) {
        val prefs = getPreferences(activity)
        // If any one of the three keys exists, a snapshot is already present and is not
        // overwritten.
        if (prefs.contains("previous_user_profile_entity") ||
            prefs.contains("previous_agent_config_entity") ||
            prefs.contains("previous_skill_card")
        ) {
            return
        }
        val gson = Gson()
        val previousUser = dao.getCurrentUserProfile()
        val previousAgent = dao.getCurrentAgentConfig()
        // The skill card is looked up only for an existing current user; otherwise "__none__" is
        // stored for it.
        val previousSkillCard = previousUser?.let { dao.getSkillCardWithSkillsSnapshot(it.userID) }
        prefs.edit()
            .putString("previous_user_profile_entity", previousUser?.let { gson.toJson(it) } ?: "__none__")
            .putString("previous_agent_config_entity", previousAgent?.let { gson.toJson(it) } ?: "__none__")
            .putString("previous_skill_card", previousSkillCard?.let { gson.toJson(it) } ?: "__none__")
            .commit()
    }

    private suspend fun restorePreviousProfileIfPresent(activity: DebugActivity, dao: UserDao) {
        val prefs = getPreferences(activity)
        val gson = Gson()
        val expectedUserId = prefs.getString("expected_user_id", null)?.takeIf { it.isNotBlank() }
        // The fixture user's skill card is deleted first. If the previous user had the same id,
        // the saved card is inserted again further down.
        if (expectedUserId != null) {
            dao.deleteSkillCardForUser(expectedUserId)
        }
        // A missing key means no snapshot was taken, and the current user is left unchanged.
        // "__none__" clears the current user because there was none before.
        prefs.getString("previous_user_profile_entity", null)?.let { encoded ->
            if (encoded == "__none__") {
                dao.clearCurrentUsers()
            } else {
                val entity: UserProfileEntity = gson.fromJson(encoded, UserProfileEntity::class.java)
                dao.upsertAndSetCurrentUser(entity)
            }
        }
        prefs.getString("previous_agent_config_entity", null)?.let { encoded ->
            if (encoded == "__none__") {
                dao.clearCurrentAgents()
            } else {
                val entity: AgentConfigEntity = gson.fromJson(encoded, AgentConfigEntity::class.java)
                dao.upsertAndSetCurrentAgent(entity)
            }
        }
        // This return leaves the whole function, which is safe only because this is the last step.
        prefs.getString("previous_skill_card", null)?.let { encoded ->
            if (encoded == "__none__") {
                return
            }
            val previousSkillCard = gson.fromJson(encoded, SkillCardWithSkills::class.java)
            // The saved card and its skills are inserted only, and nothing else is removed at this
            // point.
            previousSkillCard.skillCard?.let { dao.insertSkillCard(it) }
            previousSkillCard.skills?.takeIf { it.isNotEmpty() }?.let { dao.insertAllSkills(it) }
        }
    }

    /**
     * Parsed fixture contents, held only between parseFixture and the database writes in
     * installMyProfileFixturePath.
     */
    private data class MyProfileFixture(
        val userProfile: UserProfile,
        val agentConfig: AgentConfig,
        val skillCard: SkillCard?
    )
}
