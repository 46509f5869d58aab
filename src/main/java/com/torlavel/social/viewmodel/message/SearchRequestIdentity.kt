/*
 * Holds the keyword, scope, session, generation and cursor that together identify one search
 * request.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.foundation.ConversationSearchScope

data class SearchRequestIdentity(
    val requestKeyword: String,
    val scope: ConversationSearchScope,
    val sessionId: String?,
    val generation: Long,
    val cursor: String? = null,
)
