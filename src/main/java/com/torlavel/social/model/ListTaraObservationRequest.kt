/*
 * Paging request for observations, in which both cursor and limit may be null.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ListTaraObservationRequest(
    @SerializedName("cursor")
    val cursor: String?,

    @SerializedName("limit")
    val limit: Int? = null,
)
