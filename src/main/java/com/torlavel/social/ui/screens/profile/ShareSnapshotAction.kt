/*
 * Launches the conversation share flow for one snapshot, building the route with forUserDemand
 * from the snapshot id and the profile owner's userID.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.ui.navigation.ConversationShareLauncher
import com.torlavel.social.ui.navigation.ConversationShareRoute
import app.social.model.UserProfile

private class ShareSnapshotAction(

    private val shareLauncher: ConversationShareLauncher,

    private val snapshotId: String,

    private val profile: UserProfile

) : () -> Unit {

    override fun invoke() {

        shareLauncher.launch(

            ConversationShareRoute.forUserDemand(snapshotId, profile.userID)

        )

    }

}
