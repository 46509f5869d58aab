/*
 * A reducer that marks a session's relationship snapshot Absent and keeps the cached progress with
 * milestones emptied and the secret code reveal cleared. With no prior state, progress is null.
 */
package com.torlavel.social.data.conversation

internal object RelationshipSnapshotReducer : (AccountScopedSessionKey, CachedRelationshipState?) -> CachedRelationshipState {
    override fun invoke(key: AccountScopedSessionKey, state: CachedRelationshipState?): CachedRelationshipState = CachedRelationshipState(
        snapshot = ConversationRelationshipContainerSnapshot.Absent,
        progress = state?.progress?.copyWith(
            milestones = emptyList(),
            secretCodeReveal = null,
        ),
    )
}
