package app.social.model

import com.torlavel.social.model.SkillStatus
import serialization.JsonKey

data class Skill(
    @JsonKey("skill_id")
    val skillId: String,
    @JsonKey("skill_name")
    val skillName: String,
    @JsonKey("skill_desc")
    val skillDesc: String? = null,
    @JsonKey("skill_icon")
    val skillIcon: String? = null,
    @JsonKey("status")
    var status: Int = SkillStatus.Public.value,
    @JsonKey("is_new")
    val isNew: Boolean  = false,
    @JsonKey("order")
    val order: Int  = 0,
) {
    /**
     * A skill counts as new only when the flag is set and order is exactly 999; isNew alone, or
     * order 999 alone, gives false.
     */
    fun isNewSkill(): Boolean {
        return isNew && order == 999
    }
}
