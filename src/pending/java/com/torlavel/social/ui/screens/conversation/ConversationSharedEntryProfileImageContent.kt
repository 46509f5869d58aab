/*
 * Wraps a user profile so that invoking the object inside composition draws
 * ConversationSharedEntryProfileImage for it.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import app.social.model.UserProfile

internal class ConversationSharedEntryProfileImageContent(
    private val profile: UserProfile,
) {
    @Composable
    operator fun invoke() {
        ConversationSharedEntryProfileImage(profile = profile)
    }
}
