/*
 * Request body mapping string keys to Long values, sent under the JSON key moments.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class CheckMomentRequest(
    @SerializedName("moments")
    val moments: Map<String, Long>,
)
