/*
 * Top bar user tap action: when terminal dismiss is enabled, it first reports "top_bar_user_tap"
 * to the dismiss callback. It then navigates to the profile route for userId with the default
 * delay, so the dismiss report always comes before navigation.
 */
package com.torlavel.social.ui.screens.discover

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay

private class NavigateToUserAction(
    private val autoConnectTerminalDismissEnabled: Boolean,
    private val onAutoConnectTerminalDismiss: (String) -> Unit,
    private val navController: NavController,
    private val userId: String
) : () -> Unit {
    override fun invoke() {
        if (autoConnectTerminalDismissEnabled) {
            onAutoConnectTerminalDismiss("top_bar_user_tap")
        }
        navController.navigateWithDefaultDelay(UserProfileRoute(userId = userId))
    }
}
