/*
 * Launches the conversation share flow with a user-demand route built from the snapshot id and the
 * profile's userID. Both values are fixed at construction, so every invoke shares the same target.
 */
package com.torlavel.social.ui.screens.discover

import com.torlavel.social.ui.navigation.ConversationShareLauncher
import com.torlavel.social.ui.navigation.ConversationShareRoute
import app.social.model.UserProfile

private class ShareConversationAction(
    private val shareLauncher: ConversationShareLauncher,
    private val snapshotId: String,
    private val userProfile: UserProfile
) : () -> Unit {
    override fun invoke() {
        shareLauncher.launch(
            ConversationShareRoute.forUserDemand(
                snapshotId,
                userProfile.userID
            )
        )
    }
}
