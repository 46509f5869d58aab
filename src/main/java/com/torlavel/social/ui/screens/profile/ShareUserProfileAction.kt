/*
 * Launches the conversation share flow for a user profile itself. The source kind is USER, and the
 * profile's userID serves as both the source id and the owner id.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.ui.navigation.ConversationShareLauncher
import com.torlavel.social.ui.navigation.ConversationShareRoute
import com.torlavel.social.ui.navigation.ConversationShareSourceKind
import com.torlavel.social.ui.navigation.requireOwnerUserId
import com.torlavel.social.ui.navigation.requireSourceId
import app.social.model.UserProfile

private class ShareUserProfileAction(

    private val shareLauncher: ConversationShareLauncher,

    private val profile: UserProfile

) : () -> Unit {

    override fun invoke() {

        shareLauncher.launch(

            ConversationShareRoute(

                sourceKind = ConversationShareSourceKind.USER,

                sourceId = requireSourceId(profile.userID),

                ownerUserId = requireOwnerUserId(profile.userID)

            )

        )

    }

}
