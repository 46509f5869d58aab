/*
 * Describes a skill read from JSON, with an optional description and icon, and constructor
 * defaults for status, newness and order.
 */
package app.social.model

import com.torlavel.social.model.SkillStatus
import com.google.gson.annotations.SerializedName

/**
 * status is the only mutable field, and its constructor default is SkillStatus.Public's value.
 */
data class Skill(
    @SerializedName("skill_id")
    val skillId: String,
    @SerializedName("skill_name")
    val skillName: String,
    @SerializedName("skill_desc")
    val skillDesc: String? = null,
    @SerializedName("skill_icon")
    val skillIcon: String? = null,
    @SerializedName("status")
    var status: Int = SkillStatus.Public.value,
    @SerializedName("is_new")
    val isNew: Boolean  = false,
    @SerializedName("order")
    val order: Int  = 0,
) {
    /**
     * A skill is new only when isNew is true and order is exactly 999. For example, isNew=true
     * with the default order 0 returns false.
     */
    fun isNewSkill(): Boolean {
        return isNew && order == 999
    }
}
