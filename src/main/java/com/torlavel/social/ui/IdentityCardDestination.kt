/*
 * Shows the identity card screen and derives its back action from the decoded route, so how the
 * screen is left depends on the route's arguments.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.ui.navigation.TaraIdentityCardRoute
import com.torlavel.social.ui.screens.profile.card.IdentityCardScreen

internal class IdentityCardDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val route: TaraIdentityCardRoute = entry.toRoute()
        IdentityCardScreen(
            navController = navController,
            onBack = identityCardBackAction(
                navController = navController,
                destination = route
            )
        )
    }
}
