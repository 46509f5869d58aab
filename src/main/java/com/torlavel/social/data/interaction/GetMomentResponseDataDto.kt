/*
 * Response data wrapper whose moment is null when the JSON omits it.
 */
package com.torlavel.social.data.interaction

import app.social.model.Moment
import com.google.gson.annotations.SerializedName

data class GetMomentResponseDataDto(
    @SerializedName("moment")
    val moment: Moment? = null,
)
