/*
 * Immutable value holding a presence flag, a count and an optional raw index.
 */
package com.torlavel.social.data.conversation

data class ConversationHistoryAnchorObservation(
    val isPresent: Boolean,
    val count: Int,
    val rawIndex: Int?,
)
