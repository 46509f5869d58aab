package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessagePageDirection
import com.torlavel.social.model.conversation.ListConversationMessagesRequest
import u6c11u53cb.u3007Ooo

internal data class AiTestConversationMessagePageFixtureMatcher(
    @u3007Ooo("session_id") val sessionId: String,
    @u3007Ooo("anchor_seq") val anchorSeq: Long? = null,
    @u3007Ooo("direction") val direction: ConversationMessagePageDirection? = null,
    @u3007Ooo("limit") val limit: Int? = null,
    @u3007Ooo("include_anchor") val includeAnchor: Boolean? = null,
) {
    fun matches(request: ListConversationMessagesRequest): Boolean {
        // Null fields are compared exactly, not as wildcards: a null anchorSeq only matches a
        // request whose anchorSeq is also null.
        return sessionId == request.sessionId &&
            anchorSeq == request.anchorSeq &&
            direction == request.direction &&
            limit == request.limit &&
            includeAnchor == request.includeAnchor
    }

    fun validate() {
        require(sessionId.isNotBlank()) { "message-page fixture sessionId is blank" }
        require(anchorSeq == null || anchorSeq >= 0L) {
            "message-page fixture anchorSeq is negative"
        }
        // Null limit is allowed and matches only requests without a limit; a set limit must be at
        // least 1.
        require(limit == null || limit > 0) { "message-page fixture limit is not positive" }
    }
}
