/*
 * Gson request for a page of items inside one conversation box, with optional cursor and limit.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ListConversationBoxItemsRequest(
    @SerializedName("box_item_id") val boxItemId: String,
    @SerializedName("cursor") val cursor: String? = null,
    @SerializedName("limit") val limit: Int? = null,
)
