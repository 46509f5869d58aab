package com.torlavel.social.ui.screens.profile

import com.torlavel.social.ui.navigation.ConversationShareLauncher
import com.torlavel.social.ui.navigation.ConversationShareRoute
import com.torlavel.social.ui.navigation.ConversationShareSourceKind
import com.torlavel.social.ui.navigation.ShareIdValidator
import app.social.model.UserProfile

/**
 * Shares this user's profile into a conversation.
 */
private class ShareUserProfileAction(

    private val shareLauncher: ConversationShareLauncher,

    private val profile: UserProfile

) : () -> Unit {

    override fun invoke() {

        // The same userID is checked as both source and owner, since a user profile is owned by
        // that user.
        shareLauncher.launch(

            ConversationShareRoute(

                sourceKind = ConversationShareSourceKind.USER,

                sourceId = ShareIdValidator.requireSourceId(profile.userID),

                ownerUserId = ShareIdValidator.requireOwnerUserId(profile.userID)

            )

        )

    }

}
