/*
 * Holds a nullable highest message sequence and the set of collapsed blocked-message keys.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationMessageVisibilitySnapshot(
    val maxSeq: Long?,
    val collapsedBlockedMessages: Set<ConversationBlockedVisibilityKey>
)
