/*
 * Composable destination body for LoginRoute that decodes the typed route from the back-stack
 * entry and opens LoginScreen with the route's invite code as its initial value.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.ui.navigation.LoginRoute
import com.torlavel.social.ui.screens.auth.LoginScreen

internal class MainAppLambda2(private val navController: NavHostController) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    // Decoded from the entry's saved arguments, so this entry must belong to a LoginRoute
    // destination.
    val route: LoginRoute = entry.toRoute()
    LoginScreen(navController = navController, initialInviteCode = route.inviteCode)
  }
}
