/*
 * Gives a one-time list of four-person conversation peers for the current user. It reads the
 * repository's home items once and hands them, with the limit, to the shared peer builder.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationPeer
import com.torlavel.social.model.conversation.ConversationSnapshotSource
import com.torlavel.social.model.conversation.buildFourPersonConversationPeers
import kotlinx.coroutines.flow.first

class RepositoryFourPersonConversationPeerSnapshotSource(
    private val repository: ConversationRepository,
) : ConversationSnapshotSource {
    override suspend fun snapshot(
        currentUserId: String,
        limit: Int,
    ): List<ConversationPeer> {
        // first() suspends until the flow's first emission and then stops collecting, so later
        // home changes never reach this snapshot.
        val homeItems = repository.observeHomeItems().first()
        return buildFourPersonConversationPeers(
            limit = limit,
            currentUserId = currentUserId,
            items = homeItems,
        )
    }
}
