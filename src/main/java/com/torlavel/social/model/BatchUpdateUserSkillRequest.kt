package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import serialization.SerializedName

/**
 * Sends several skill updates in one request under the "reqs" key.
 */
@StabilityInferred(parameters = 0)
data class BatchUpdateUserSkillRequest(
    @SerializedName("reqs") val reqs: List<UpdateSkillData>,
)
