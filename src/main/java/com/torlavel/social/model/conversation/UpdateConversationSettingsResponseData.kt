package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Wraps the settings object returned after a conversation's settings are updated.
 */
data class UpdateConversationSettingsResponseData(
    @SerializedName("settings")
    val settings: ConversationSettings,
)
