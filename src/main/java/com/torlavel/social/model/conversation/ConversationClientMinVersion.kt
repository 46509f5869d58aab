/*
 * Holds an integer source and an app version string, mapped to JSON keys through Gson.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationClientMinVersion(
    @field:SerializedName("source") val source: Int,
    @field:SerializedName("app_version") val appVersion: String
)
