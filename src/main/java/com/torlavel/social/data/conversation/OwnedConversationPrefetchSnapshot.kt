/*
 * Ties a prefetch snapshot to the numeric id of its owner.
 */
package com.torlavel.social.data.conversation

private data class OwnedConversationPrefetchSnapshot(
    val ownerId: Long,
    val snapshot: ConversationPrefetchSnapshot
)
