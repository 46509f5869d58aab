/*
 * Builds a callback that starts the conversation share flow for a user demand. It uses the
 * snapshot id as the demand entry id and the profile's user id as the owner.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.ui.navigation.ConversationShareLauncher
import com.torlavel.social.ui.navigation.ConversationShareRoute
import app.social.model.UserProfile

internal fun ShareDemandSnapshotAction(
    shareLauncher: ConversationShareLauncher,
    snapshotId: String,
    profile: UserProfile,
): () -> Unit = {
    shareLauncher.launch(
        ConversationShareRoute.forUserDemand(
            demandEntryId = snapshotId,
            ownerUserId = profile.userID,
        )
    )
}
