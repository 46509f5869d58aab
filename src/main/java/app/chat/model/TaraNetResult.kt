/*
 * Wraps a nullable list of answers under the JSON key answers.
 */
package app.chat.model

import com.google.gson.annotations.SerializedName

data class TaraNetResult(
    @field:SerializedName("answers")
    val answers: List<TaraNetAnswer>? = null
)
