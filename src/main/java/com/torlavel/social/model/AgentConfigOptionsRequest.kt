/*
 * Request body carrying one Boolean flag, which Gson writes under the JSON key from_novice_guide.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class AgentConfigOptionsRequest(
    @SerializedName("from_novice_guide") val fromNoviceGuide: Boolean,
)
