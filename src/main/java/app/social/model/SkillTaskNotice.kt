/*
 * Carries a skill task's record id and its integer status, read from JSON.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class SkillTaskNotice(
    @SerializedName("record_id")
    val recordId: String,
    @SerializedName("status")
    val status: Int
) {
    /**
     * Prints under the label ParseUserSkillTaskNotice instead of the class name.
     */
    override fun toString(): String {
        return "ParseUserSkillTaskNotice(recordId=$recordId, status=$status)"
    }
}
