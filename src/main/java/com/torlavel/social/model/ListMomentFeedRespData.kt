package com.torlavel.social.model

import json.JsonKey
import app.social.model.MomentFeedCard

/**
 * Only hasMore lacks a default, so a payload without "has_more" cannot map to this class; a
 * missing "cards" yields null.
 */
data class ListMomentFeedRespData(
    @JsonKey("cards")
    val cards: List<MomentFeedCard>? = null,
    @JsonKey("cursor")
    val cursor: String? = null,
    @JsonKey("has_more")
    val hasMore: Boolean
)
