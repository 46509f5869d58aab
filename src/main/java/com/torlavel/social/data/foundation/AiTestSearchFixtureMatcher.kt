/*
 * Matches search requests for fixtures, and checks that its own fields form a valid request.
 */
package com.torlavel.social.data.foundation

import com.google.gson.annotations.SerializedName

data class AiTestSearchFixtureMatcher(
    @SerializedName("keyword")
    val keyword: String,
    @SerializedName("scope")
    val scope: Int,
    @SerializedName("session_id")
    val sessionId: String? = null,
    @SerializedName("cursor")
    val cursor: String? = null,
    @SerializedName("limit")
    val limit: Int? = null,
) {
    /**
     * Compares all five fields for exact equality. A null sessionId, cursor or limit matches only
     * a null request field, not any value.
     */
    fun matches(request: SearchConversationRequestDto): Boolean =
        keyword == request.keyword &&
            scope == request.scope &&
            sessionId == request.sessionId &&
            cursor == request.cursor &&
            limit == request.limit

    fun validate() {
        SearchConversationRequestDto(keyword, scope, sessionId, cursor, limit).requireValid()
    }
}
