/*
 * Route-level wrapper with the shared navController and backStackEntry signature. It renders
 * InteractionScreen and passes it the nav controller.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.screens.InteractionScreen

@Composable
internal fun InteractionScreenComposable(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
    ) {
    InteractionScreen(navController = navController)
}
