/*
 * Models an observation with a numeric type, status, timestamps and optional skill or title
 * suggestions; isValid checks the type-suggestion pairing.
 */
package app.social.model

import com.google.gson.annotations.SerializedName
import com.torlavel.social.model.TaraObservationType

data class TaraObservation(
    @SerializedName("obs_id") val observationId: String,
    @SerializedName("obs_type") val observationType: Int,
    @SerializedName("status") val status: Int,
    @SerializedName("update_time") val updateTime: Long,
    @SerializedName("create_time") val createTime: Long,
    @SerializedName("skill_suggestion") val skillSuggestion: SkillSuggestion? = null,
    @SerializedName("title_suggestion") val titleSuggestion: TitleSuggestion? = null
) {
    companion object {
        /**
         * Lets Java call this as a static method; the given observation is not changed, and a copy
         * is returned.
         */
        @JvmStatic
        fun copyWithStatus(observation: TaraObservation, status: Int): TaraObservation {
            return observation.copy(status = status)
        }
    }

    // Valid only when the suggestion matching the observation type is present.
    fun isValid(): Boolean {
        return if (observationType == TaraObservationType.SkillSuggestion.value) {
            skillSuggestion != null
        } else if (observationType == TaraObservationType.TitleSuggestion.value) {
            titleSuggestion != null
        } else {
            // A type code other than the two checked above is always invalid, even if a suggestion
            // is set.
            false
        }
    }
}
