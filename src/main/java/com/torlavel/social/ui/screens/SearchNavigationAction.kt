/*
 * Click handler for opening search. It collapses the message actions, invalidates and cancels any
 * pending conversation open, and then navigates to MessageSearchRoute.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.MessageSearchRoute
import com.torlavel.social.viewmodel.message.MessageViewModel

internal class SearchNavigationAction(
    private val pendingConversationNavigation: InvalidationJobHolder,
    private val viewModel: MessageViewModel,
    private val navController: NavController,
    private val messageActionsExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        messageActionsExpanded.value = false
        // The pending open is cleared before navigate. Leaving MessageRoute also triggers
        // MessageDestinationListener, so the open is invalidated a second time.
        pendingConversationNavigation.invalidateAndCancelPending(PendingOpenInvalidatorFromSearch(viewModel))
        navController.navigate(MessageSearchRoute)
    }
}
