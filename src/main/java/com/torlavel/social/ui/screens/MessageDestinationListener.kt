/*
 * Navigation listener that checks each destination change. When the new destination is not
 * MessageRoute, it invalidates and cancels the pending conversation navigation through the shared
 * holder.
 */
package com.torlavel.social.ui.screens

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.navigation.MessageRoute
import com.torlavel.social.viewmodel.message.MessageViewModel

class MessageDestinationListener(
    val pendingConversationNavigation: InvalidationJobHolder,
    val viewModel: MessageViewModel,
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Leaving the message screen drops any conversation that was about to be opened.
        if (!destination.hasRoute(MessageRoute::class)) {
            // The holder receives a DestinationChangedInvalidator, which calls
            // invalidatePendingConversationOpen on the view model. Returning to MessageRoute
            // itself does nothing.
            pendingConversationNavigation.invalidateAndCancelPending(DestinationChangedInvalidator(viewModel))
        }
    }
}
