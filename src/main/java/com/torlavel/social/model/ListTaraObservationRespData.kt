/*
 * Gson model for one page of observations, carrying the cursor to send next, whether more pages
 * exist, and an unread count.
 */
package com.torlavel.social.model

import app.social.model.TaraObservation
import com.google.gson.annotations.SerializedName

data class ListTaraObservationRespData(
    @SerializedName("observations")
    val observations: List<TaraObservation>,

    @SerializedName("cursor")
    val cursor: String,

    @SerializedName("has_more")
    val hasMore: Boolean,

    @SerializedName("unread_cnt")
    val unreadCount: Int,
)
