/*
 * Turns a user id into navigation to that user's profile route. It goes through the
 * navigateWithDefaultDelay helper on the captured NavController instead of calling navigate
 * directly.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay

private class UserProfileNavigator(
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(targetUserId: String) {
        navController.navigateWithDefaultDelay(UserProfileRoute(targetUserId))
    }
}
