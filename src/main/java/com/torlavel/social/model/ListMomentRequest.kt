package com.torlavel.social.model

import json.JsonKey

/**
 * Every request needs a cursor; limit defaults to 20 when not given.
 */
data class ListMomentRequest(
    @JsonKey("cursor")
    val cursor: String,
    @JsonKey("target_user_id")
    val targetId: String? = null,
    @JsonKey("limit")
    val limit: Int = 20,
)
