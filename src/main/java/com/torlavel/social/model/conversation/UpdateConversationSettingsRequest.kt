/*
 * Settings update for one session. By default Gson leaves out null fields, so any unset flag is
 * not sent in the JSON.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class UpdateConversationSettingsRequest(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("black_target_user")
    val blackTargetUser: Boolean? = null,
    @SerializedName("tara_auto_reply_enabled")
    val taraAutoReplyEnabled: Boolean? = null
)
