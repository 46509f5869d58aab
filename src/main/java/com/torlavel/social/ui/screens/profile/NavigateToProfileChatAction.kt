/*
 * Packages navigation to one conversation detail route as a no-argument function; each invocation
 * navigates through the controller with the default delay.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.navigateWithDefaultDelay

class NavigateToProfileChatAction(
    private val navController: NavController,
    private val route: ConversationDetailRoute
) : () -> Unit {
    override fun invoke() {
        navController.navigateWithDefaultDelay(route)
    }
}
