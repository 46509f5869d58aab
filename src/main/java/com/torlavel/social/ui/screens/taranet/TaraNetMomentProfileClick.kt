/*
 * Builds a click handler that opens the profile of the representative card's author. It navigates
 * only when non-dispatch interaction is currently allowed.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.navigation.NavController

import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay

import app.social.model.MomentFeedCardUiModel

private fun TaraNetMomentProfileClick(
    canPerformNonDispatchInteraction: () -> Boolean,
    navController: NavController,
    representative: MomentFeedCardUiModel
) = {
    if (canPerformNonDispatchInteraction()) {
        // The guard runs on each click, not once when the handler is built. A blocked click does
        // nothing.
        navController.navigateWithDefaultDelay(
            UserProfileRoute(userId = representative.authorUserId)
        )
    }
}
