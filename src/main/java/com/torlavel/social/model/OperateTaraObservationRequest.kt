/*
 * Gson request body that names an observation by obs_id and gives an integer operation under op.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class OperateTaraObservationRequest(
    @SerializedName("obs_id")
    val observationId: String,
    @SerializedName("op")
    val operation: Int
)
