/*
 * Response holding a single string id, read from the JSON key moment_id.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class CreateMomentResp(
    @SerializedName("moment_id")
    val momentId: String,
)
