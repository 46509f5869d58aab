/*
 * Immutable value holding an id, a session id and raw text.
 */
package com.torlavel.social.viewmodel.conversation

data class PendingTextInsertion(
    val id: Long,
    val sessionId: String,
    val rawText: String,
)
