/*
 * Pushes the profile route for the given user id after the default navigation delay, passing only
 * the user id to the route.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay

internal class ProfileRouteHandler(
    private val navController: NavController,
) : (String) -> Unit {
    override fun invoke(userId: String) {
        navController.navigateWithDefaultDelay(UserProfileRoute(userId))
    }
}
