/*
 * Navigates to the profile route of the given user id through navigateWithDefaultDelay, adapting
 * it to a function that takes a String.
 */
package com.torlavel.social.ui.screens

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay

internal class NotificationUserNavigator(
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(userId: String) {
        navController.navigateWithDefaultDelay(UserProfileRoute(userId = userId))
    }
}
