/*
 * Holds the parameters of a conversation search request and checks them: requireValid throws
 * IllegalArgumentException at the first broken rule and otherwise returns the same instance, so it
 * can be chained.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class SearchConversationRequestDto(
    @SerializedName("keyword") val keyword: String,
    @SerializedName("scope") val scope: Int,
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("cursor") val cursor: String? = null,
    @SerializedName("limit") val limit: Int? = null
) {
    fun requireValid(): SearchConversationRequestDto {
        require(scope in 1..4) { "SearchConversation requires a supported scope" }
        require(keyword.isNotBlank() || scope == 2) {
            "SearchConversation requires a keyword outside Contacts scope"
        }
        // Example: scope 4 with sessionId " " fails, since isNullOrBlank is true for a blank
        // string.
        require(scope != 4 || !sessionId.isNullOrBlank()) {
            "MessageHits search requires sessionId"
        }
        require(limit == null || limit in 1..50) { "SearchConversation limit must be in 1..50" }
        return this
    }
}
