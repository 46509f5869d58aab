package app.social.model

import serialization.JsonKey

data class SkillTaskNotice(
    @JsonKey("record_id")
    val recordId: String,
    @JsonKey("status")
    val status: Int
) {
    /**
     * The label differs from the class name.
     */
    override fun toString(): String {
        return "ParseUserSkillTaskNotice(recordId=$recordId, status=$status)"
    }
}
