/*
 * Gson request body naming the session whose conversation settings are fetched.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class GetConversationSettingsRequest(
    @SerializedName("session_id") val sessionId: String,
)
