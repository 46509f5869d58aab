/*
 * Holds the counter-issued id that commitIfLatest compares, plus a session id.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationOpenRequest(
    val id: Long,
    val sessionId: String
)
