/*
 * Gson response model that pairs recently used moment states with the available state options and
 * a fallback emoji URL.
 */
package com.torlavel.social.model

import app.social.model.MomentState
import app.social.model.StateOption
import com.google.gson.annotations.SerializedName

data class ListStateOptionResp(
    @SerializedName("recently_use")
    val recentlyUse: List<MomentState>,
    @SerializedName("options")
    val options: List<StateOption>,
    @SerializedName("default_emoji_url")
    val defaultEmojiUrl: String,
)
