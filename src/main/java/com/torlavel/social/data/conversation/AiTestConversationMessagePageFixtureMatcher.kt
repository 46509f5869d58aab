/*
 * Matches a list-messages request to a fixture by exact equality on all five fields. A null field
 * is not a wildcard: it matches only a request whose field is also null. validate checks the
 * session id, anchor and limit.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessagePageDirection
import com.torlavel.social.model.conversation.ListConversationMessagesRequest
import com.google.gson.annotations.SerializedName

internal data class AiTestConversationMessagePageFixtureMatcher(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("anchor_seq") val anchorSeq: Long? = null,
    @SerializedName("direction") val direction: ConversationMessagePageDirection? = null,
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("include_anchor") val includeAnchor: Boolean? = null,
) {
    fun matches(request: ListConversationMessagesRequest): Boolean {
        return sessionId == request.sessionId &&
            anchorSeq == request.anchorSeq &&
            direction == request.direction &&
            limit == request.limit &&
            includeAnchor == request.includeAnchor
    }

    /**
     * Null anchorSeq and limit are accepted. An anchor of 0 passes, but a limit of 0 fails.
     */
    fun validate() {
        require(sessionId.isNotBlank()) { "message-page fixture sessionId is blank" }
        require(anchorSeq == null || anchorSeq >= 0L) {
            "message-page fixture anchorSeq is negative"
        }
        require(limit == null || limit > 0) { "message-page fixture limit is not positive" }
    }
}
