/*
 * Gson request body that carries filter codes under filters, which is null by default.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class MomentFeedStateRequest(
    @SerializedName("filters")
    val filters: List<Int>? = null
)
