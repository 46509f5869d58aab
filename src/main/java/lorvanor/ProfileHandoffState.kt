package lorvanor

import com.torlavel.social.model.presentation.ProfileSharedDemandHandoffAction

/** The shared-demand snapshot a profile entry expects to hand off, and whether it was used up. */
data class ProfileHandoffState(
    val expectedSnapshotId: String?,
    val consumed: Boolean,
)

/** The next handoff state together with the action to run for it. */
data class HandoffTransition(
    val state: ProfileHandoffState,
    val action: ProfileSharedDemandHandoffAction,
)
