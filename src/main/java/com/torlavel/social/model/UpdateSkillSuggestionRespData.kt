/*
 * Gson response payload holding the observation returned by a skill suggestion update.
 */
package com.torlavel.social.model

import app.social.model.TaraObservation
import com.google.gson.annotations.SerializedName

data class UpdateSkillSuggestionRespData(
    @SerializedName("observation")
    val observation: TaraObservation
)
