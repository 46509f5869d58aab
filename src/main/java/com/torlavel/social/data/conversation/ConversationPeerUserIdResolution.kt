/*
 * Outcome of finding a conversation's peer: exactly one distinct id, none, or several conflicting
 * ones.
 */
package com.torlavel.social.data.conversation

internal sealed interface ConversationPeerUserIdResolution {
    data class Resolved(
        val peerUserId: String,
    ) : ConversationPeerUserIdResolution

    object Unresolved : ConversationPeerUserIdResolution

    object Conflict : ConversationPeerUserIdResolution
}
