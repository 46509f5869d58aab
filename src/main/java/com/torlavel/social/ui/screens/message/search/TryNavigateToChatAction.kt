/*
 * Asks SocialMainViewModel.tryNavigateToChat about the contact's user id and supplies
 * OpenContactChatRoute as onReady, so navigation only happens through that callback.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.model.message.MessageSearchContactResult

internal class TryNavigateToChatAction(
    private val socialMainViewModel: SocialMainViewModel,
    private val contact: MessageSearchContactResult,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        // Whether onReady ever runs is left to tryNavigateToChat; this class does not navigate
        // itself.
        socialMainViewModel.tryNavigateToChat(
            targetUserId = contact.userId,
            onReady = OpenContactChatRoute(navController = navController, contact = contact),
        )
    }
}
