/*
 * A no-argument callback that navigates to DiscoverRoute through the project's navigateTo
 * extension every time it is invoked.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.navigateTo

internal class DiscoverNavigationAction(
    private val navController: NavController
    ) : () -> Unit {
    override fun invoke() = navController.navigateTo(DiscoverRoute)
}
