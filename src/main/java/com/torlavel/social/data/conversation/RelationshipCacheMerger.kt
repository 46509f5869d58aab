/*
 * Computes a session's new cached relationship state in two merge passes: the incoming container
 * is merged over the cached progress, and that result is merged over the progress from Room. The
 * returned snapshot and progress hold the same merged container, and the key argument is never
 * read.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.RelationshipContainer
import relationship.RelationshipMerger

internal class RelationshipCacheMerger(
    private val relationshipContainer: RelationshipContainer,
    private val fromRoom: RelationshipContainer?
) : (AccountScopedSessionKey, CachedRelationshipState?) -> CachedRelationshipState {
    override fun invoke(key: AccountScopedSessionKey, state: CachedRelationshipState?): CachedRelationshipState {
        val mergedProgress = RelationshipMerger.merge(
            incoming = relationshipContainer,
            current = state?.progress
        )
        val currentRoomProgress = fromRoom
        val roomMatchedProgress = RelationshipMerger.merge(
            incoming = mergedProgress,
            current = currentRoomProgress
        )
        return CachedRelationshipState(
            snapshot = ConversationRelationshipContainerSnapshot.Present(roomMatchedProgress),
            progress = roomMatchedProgress
        )
    }
}
