/*
 * Shows the social settings screen with a SocialSettingsViewModel scoped to the
 * SocialSettingsGraph back stack entry, so it shares that instance with other destinations that
 * scope to the same entry.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.torlavel.social.ui.navigation.SocialSettingsGraph
import com.torlavel.social.ui.screens.profile.SocialSettingsScreen
import com.torlavel.social.viewmodel.profile.SocialSettingsViewModel

class SocialSettingsRouteContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The view model is shared through the SocialSettingsGraph entry; null when that graph is not on the back stack.
        val backStackEntry = remember(entry) {
            try {
                navController.getBackStackEntry<SocialSettingsGraph>()
            } catch (e: Exception) {
                null
            }
        }

        // Using the graph entry as owner gives this screen and SelectTaraAvatarRouteContent one
        // shared view model instance.
        val viewModel: SocialSettingsViewModel? = backStackEntry?.let { parentEntry ->
            hiltViewModel<SocialSettingsViewModel>(parentEntry)
        }

        // If the graph entry is not found, the destination draws nothing.
        if (viewModel != null) {
            SocialSettingsScreen(navController = navController, viewModel = viewModel)
        }
    }
}
