/*
 * Request body carrying the id of the moment to fetch, serialized as moment_id.
 */
package com.torlavel.social.data.interaction

import com.google.gson.annotations.SerializedName

data class GetMomentRequestDto(
    @SerializedName("moment_id")
    val momentId: String,
)
