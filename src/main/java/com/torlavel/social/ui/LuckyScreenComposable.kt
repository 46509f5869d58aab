/*
 * Route-level wrapper with the shared navController and backStackEntry signature. It renders
 * LegacyLuckyScreen and passes it the nav controller.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.screens.LegacyLuckyScreen

@Composable
internal fun LuckyScreenComposable(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
    ) {
    LegacyLuckyScreen(navController = navController)
}
