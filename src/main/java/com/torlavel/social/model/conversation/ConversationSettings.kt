/*
 * Gson-mapped settings for one session; the auto-reply flag is nullable, so an absent value stays
 * distinct from false.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationSettings(
    @field:SerializedName("session_id") val sessionId: String,
    @field:SerializedName("black_type") val blackType: Int,
    @field:SerializedName("tara_auto_reply_enabled") val taraAutoReplyEnabled: Boolean? = null
)
