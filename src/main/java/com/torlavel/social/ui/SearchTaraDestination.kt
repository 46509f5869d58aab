/*
 * Shows the search screen for a navigation entry and gives it only the shared nav controller.
 * Nothing is decoded from the entry, so the screen receives no route arguments.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.screens.search.SearchTaraScreen

class SearchTaraDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        SearchTaraScreen(navController = navController)
    }
}
