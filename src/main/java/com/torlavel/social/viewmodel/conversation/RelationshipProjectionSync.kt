package com.torlavel.social.viewmodel.conversation

import kotlinx.coroutines.CompletableDeferred

internal class RelationshipProjectionSync(
    private val model: ConversationDetailViewModel,
    private val owner: String,
    private val peer: String,
    private val firstProjection: CompletableDeferred<Unit>
) {
    /**
     * Runs until the collecting coroutine is cancelled or the flow ends or fails.
     */
    suspend operator fun invoke(): Unit {
        try {
            model.repository.observeRelationshipProjection(owner, peer).collect { projection ->
                // Ignore projections once the current user is no longer the owner.
                if (model.currentUserId == owner) {
                    // Projection must be stored before the refresh, which reads the latest value.
                    model.relationshipRoomProjection = projection
                    model.refreshRelationshipCapsuleProjection()
                    // complete() after the first call returns false, so only the first matching
                    // projection releases waiters.
                    firstProjection.complete(Unit)
                }
            }
        } catch (failure: Throwable) {
            // Release anyone waiting for the first projection before propagating.
            firstProjection.completeExceptionally(failure)
            // Rethrown so cancellation and errors still reach the caller's scope.
            throw failure
        }
    }
}
