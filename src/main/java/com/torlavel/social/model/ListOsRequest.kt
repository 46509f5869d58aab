package com.torlavel.social.model

import json.JsonKey

/**
 * Carries only the paging cursor, which is required.
 */
data class ListOsRequest(
    @JsonKey("cursor")
    val cursor: String,
)
