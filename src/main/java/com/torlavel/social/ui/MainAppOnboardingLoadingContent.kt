/*
 * Renders the onboarding loading screen for a navigation destination. It passes the navigation
 * controller and the OnboardingViewModel stored on the OnboardingGraph back stack entry, so the
 * screen shares that instance with other screens that resolve it from the same entry.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.screens.onboarding.OnboardingLoadingScreen
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class MainAppOnboardingLoadingContent(
    private val navController: NavHostController
) {
    
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The view model is shared through the OnboardingGraph entry; null when that graph is not on the back stack.
        val navBackStackEntry: NavBackStackEntry? = remember(backStackEntry) {
            // The lookup reruns only when the backStackEntry key changes; on recomposition the
            // remembered entry, or null, is reused.
            try {
                val parentEntry = navController.getBackStackEntry<OnboardingGraph>()
                parentEntry
            } catch (e: Exception) {
                null
            }
        }
        // With the graph entry as owner, Hilt creates or reuses the view model in that entry's
        // store, so it outlives this one screen.
        val onboardingViewModel: OnboardingViewModel? = navBackStackEntry?.let { graphEntry ->
            hiltViewModel<OnboardingViewModel>(
                viewModelStoreOwner = graphEntry
            )
        }
        // Returning early composes nothing for this destination.
        if (onboardingViewModel == null) return
        OnboardingLoadingScreen(
            navController = navController,
            viewModel = onboardingViewModel
        )
    }
}
