package com.torlavel.social.viewmodel.profile

import com.torlavel.social.model.presentation.ProfileSharedDemandHandoffAction
import lorvanor.DemandHandoffResult
import lorvanor.EntryAccessAuthority
import lorvanor.ProfilePresentation
import lorvanor.resolveSharedDemandHandoffAction

internal class SharedDemandActionResolver(
    private val snapshotId: String,
    private val entryAccessAuthority: EntryAccessAuthority,
) {
    suspend operator fun invoke(
        profile: ProfilePresentation,
        result: DemandHandoffResult?,
    ): ProfileSharedDemandHandoffAction {
        // The snapshot id is passed as demandId, so each resolver is bound to one demand; a null
        // result is passed through unchanged, and the trailing positional false is a fixed flag.
        return resolveSharedDemandHandoffAction(
            demandId = snapshotId,
            profile = profile,
            result = result,
            entryAccessAuthority = entryAccessAuthority,
            false,
        )
    }
}
