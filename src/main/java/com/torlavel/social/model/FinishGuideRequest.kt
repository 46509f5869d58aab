/*
 * Body marking a guide as finished, sending guideType under the novice_guide_type key.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class FinishGuideRequest(
    @SerializedName("novice_guide_type")
    val guideType: Int,
)
