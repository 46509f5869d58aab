/*
 * Gson request body carrying a target user ID and a session ID, both nullable.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class SessionConfigRequest(
    @SerializedName("target_user_id")
    val targetUserId: String?,
    @SerializedName("session_id")
    val sessionId: String?,
)
