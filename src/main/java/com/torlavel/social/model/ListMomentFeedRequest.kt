package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Both fields default to null; a null cursor requests the first page.
 */
data class ListMomentFeedRequest(
    @u3007Ooo("filter")
    val filter: Int? = null,
    @u3007Ooo("cursor")
    val cursor: String? = null
)
