/*
 * Starts the conversation share flow for a user profile by building a share route of the USER
 * source kind and handing it to the share launcher on each invocation.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.ui.navigation.ConversationShareLauncher
import com.torlavel.social.ui.navigation.ConversationShareRoute
import com.torlavel.social.ui.navigation.ConversationShareSourceKind
import com.torlavel.social.ui.navigation.requireOwnerUserId
import com.torlavel.social.ui.navigation.requireSourceId

import app.social.model.UserProfile

internal class ShareProfileAction(
    private val shareLauncher: ConversationShareLauncher,
    private val profile: UserProfile
) : () -> Unit {
    override fun invoke() {
        // Source id and owner id both come from the same profile.userID, each passed through its
        // own require helper.
        shareLauncher.launch(
            ConversationShareRoute(
                sourceKind = ConversationShareSourceKind.USER,
                sourceId = requireSourceId(profile.userID),
                ownerUserId = requireOwnerUserId(profile.userID)
            )
        )
    }
}
