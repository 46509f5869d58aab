/*
 * Immutable holder for the list of conversation share target items.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationShareTargetSnapshot(
    val targets: List<ConversationShareTargetItem>
)
