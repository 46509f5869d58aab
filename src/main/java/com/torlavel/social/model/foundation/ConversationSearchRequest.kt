/*
 * Holds a conversation search query and checks its fields: requireValid throws
 * IllegalArgumentException at the first broken rule and otherwise returns this unchanged, so calls
 * can chain.
 */
package com.torlavel.social.model.foundation

data class ConversationSearchRequest(
    val keyword: String,
    val scope: ConversationSearchScope,
    val sessionId: String? = null,
    val cursor: String? = null,
    val limit: Int? = null
) {
    fun requireValid(): ConversationSearchRequest {
        require(scope != ConversationSearchScope.Unknown) {
            "SearchConversation requires a supported scope"
        }
        // A blank keyword passes only with Contacts scope, so keyword " " with scope All fails.
        require(keyword.isNotBlank() || scope == ConversationSearchScope.Contacts) {
            "SearchConversation requires a keyword outside Contacts scope"
        }
        if (scope == ConversationSearchScope.MessageHits) {
            require(!sessionId.isNullOrBlank()) {
                "MessageHits search requires sessionId"
            }
        }
        // A null limit skips the range check.
        if (limit != null) {
            require(limit in 1..50) {
                "SearchConversation limit must be in 1..50"
            }
        }
        return this
    }
}
