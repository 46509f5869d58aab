/*
 * Gson request body for the conversation home list, with optional paging cursor and limit.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class GetConversationHomeRequest(
    @SerializedName("cursor") val cursor: String? = null,
    @SerializedName("limit") val limit: Int? = null,
)
