package lorvanor

import com.torlavel.social.model.presentation.ProfileSharedDemandHandoffAction

/**
 * The next handoff state plus the action to perform for it.
 */
data class ProfileSharedDemandHandoffTransition(
    val state: ProfileSharedDemandHandoffState,
    val action: ProfileSharedDemandHandoffAction,
)
