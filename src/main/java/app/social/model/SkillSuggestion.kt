/*
 * Gson-mapped suggestion to change skills: an id, an operation code, a reason, and optionally an
 * old skill, a list of old skills and a new skill.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class SkillSuggestion(
    @SerializedName("suggestion_id")
    val suggestionId: String,
    @SerializedName("op")
    val operation: Int,
    @SerializedName("reason")
    val reason: String,
    @SerializedName("old_skill")
    val oldSkill: Skill? = null,
    @SerializedName("old_skills")
    val oldSkills: List<Skill> = emptyList(),
    @SerializedName("new_skill")
    val newSkill: Skill? = null
)
