package com.torlavel.social.model

import app.social.model.MomentState
import app.social.model.StateOption
import u6c11u53cb.u3007Ooo

/**
 * Each property's wire name comes from its annotation, so renaming a Kotlin property leaves the
 * JSON key unchanged.
 */
data class ListStateOptionResp(
    @u3007Ooo("recently_use")
    val recentlyUse: List<MomentState>,
    @u3007Ooo("options")
    val options: List<StateOption>,
    @u3007Ooo("default_emoji_url")
    val defaultEmojiUrl: String,
)
