/*
 * Click handler for a contact row that hands a TryNavigateToChatAction to
 * dispatchAfterSecondaryImeSettled instead of running it directly.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.model.message.MessageSearchContactResult

private class DispatchChatAction(
    private val dispatchAfterSecondaryImeSettled: (() -> Unit) -> Unit,
    private val socialMainViewModel: SocialMainViewModel,
    private val contact: MessageSearchContactResult,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        // Nothing navigates here; whether and when the chat action runs is decided entirely by the
        // supplied dispatcher.
        dispatchAfterSecondaryImeSettled(
            TryNavigateToChatAction(socialMainViewModel, contact, navController),
        )
    }
}
