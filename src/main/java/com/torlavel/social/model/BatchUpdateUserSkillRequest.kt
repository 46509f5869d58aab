/*
 * Request body wrapping a list of UpdateSkillData entries under the JSON key reqs.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class BatchUpdateUserSkillRequest(
    @SerializedName("reqs") val reqs: List<UpdateSkillData>,
)
