/*
 * Gson response wrapper holding a conversation's settings under the "settings" key.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class GetConversationSettingsResponseData(
    @SerializedName("settings") val settings: ConversationSettings,
)
