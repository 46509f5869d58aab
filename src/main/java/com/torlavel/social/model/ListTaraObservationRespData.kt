package com.torlavel.social.model

import app.social.model.TaraObservation
import u6c11u53cb.u3007Ooo

/**
 * The returned cursor and hasMore drive the next page request; unreadCount is reported alongside
 * the observations.
 */
data class ListTaraObservationRespData(
    @u3007Ooo("observations")
    val observations: List<TaraObservation>,

    @u3007Ooo("cursor")
    val cursor: String,

    @u3007Ooo("has_more")
    val hasMore: Boolean,

    @u3007Ooo("unread_cnt")
    val unreadCount: Int,
)
