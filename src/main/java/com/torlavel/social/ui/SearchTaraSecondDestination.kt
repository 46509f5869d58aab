/*
 * Shows the same search screen as SearchTaraDestination, but from a separate destination class. It
 * passes only the shared nav controller and takes no arguments from the entry.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.screens.search.SearchTaraScreen

class SearchTaraSecondDestination(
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
