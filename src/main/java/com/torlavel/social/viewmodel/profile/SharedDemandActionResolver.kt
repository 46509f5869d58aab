package com.torlavel.social.viewmodel.profile

import com.torlavel.social.model.presentation.ProfileSharedDemandHandoffAction
import lorvanor.DemandHandoffResult
import lorvanor.EntryAccessAuthority
import lorvanor.ProfilePresentation
import lorvanor.resolveHandoffAction

internal class SharedDemandActionResolver(
    private val snapshotId: String,
    private val entryAccessAuthority: EntryAccessAuthority,
) {
    suspend operator fun invoke(
        profile: ProfilePresentation,
        result: DemandHandoffResult?,
    ): ProfileSharedDemandHandoffAction {
        // Each resolver is bound to one demand snapshot; a null result counts as Idle, and the
        // handoff is never marked consumed here.
        return resolveHandoffAction(
            expectedSnapshotId = snapshotId,
            presentation = profile,
            authority = result ?: DemandHandoffResult.Idle,
            entryAccessAuthority = entryAccessAuthority,
            consumed = false,
        )
    }
}
