package com.torlavel.social.model

import json.JsonKey
import app.social.model.OsModel

/**
 * hasMore and hasUnread are typed String rather than Boolean, so callers compare text.
 */
data class ListOsResponse(
    @JsonKey("os_list")
    val osList: List<OsModel>,
    @JsonKey("cursor")
    val cursor: String,
    @JsonKey("has_more")
    val hasMore: String,
    @JsonKey("has_unread")
    val hasUnread: String,
    @JsonKey("last_open_time")
    val lastOpenTime: Long,
)
