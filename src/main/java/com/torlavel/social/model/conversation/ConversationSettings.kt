package com.torlavel.social.model.conversation

import serialization.JsonKey

/**
 * A null taraAutoReplyEnabled means the payload did not include the flag, not false.
 */
data class ConversationSettings(
    @field:JsonKey("session_id") val sessionId: String,
    @field:JsonKey("black_type") val blackType: Int,
    @field:JsonKey("tara_auto_reply_enabled") val taraAutoReplyEnabled: Boolean? = null
)
