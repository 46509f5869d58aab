/*
 * Navigates to the route that contactDetailRoute builds for the contact; TryNavigateToChatAction
 * passes it as the onReady callback.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.model.message.MessageSearchContactResult

internal class OpenContactChatRoute(
    private val navController: NavController,
    private val contact: MessageSearchContactResult,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(contactDetailRoute(contact))
    }
}
