/*
 * Request body that applies an inbox action to either one item or one session.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class ApplyConversationInboxActionRequestDto(
    @SerializedName("item_id")
    val itemId: String? = null,
    @SerializedName("session_id")
    val sessionId: String? = null,
    @SerializedName("action")
    val action: Int,
) {
    fun requireValid(): ApplyConversationInboxActionRequestDto {
        // The xor fails when both are blank and when both are set, so itemId "a" with sessionId
        // "b" throws. Returning this lets calls chain.
        require(!itemId.isNullOrBlank() xor !sessionId.isNullOrBlank()) {
            "ApplyConversationInboxAction requires exactly one of itemId or sessionId"
        }
        // Only action 1 is supported.
        require(action == 1) {
            "ApplyConversationInboxAction requires a supported action"
        }
        return this
    }
}
