/*
 * Shows the Tara intro onboarding step, passing TaraIntroScreen the nav controller and the
 * OnboardingViewModel held by the OnboardingGraph back-stack entry; if no such entry exists it
 * returns before drawing anything.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.screens.onboarding.TaraIntroScreen
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class TaraIntroDestinationContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        route: NavBackStackEntry
    ) {
        // The view model is scoped to the onboarding graph's entry so it is shared across its screens
        val parentEntry =
            remember(route) {
                try {
                    // The reified lookup throws when the graph is absent, so the catch turns that
                    // into null and the elvis return skips the screen.
                    navController.getBackStackEntry<OnboardingGraph>()
                } catch (_: Exception) {
                    null
                }
            } ?: return

        val viewModel = hiltViewModel<OnboardingViewModel>(parentEntry)

        TaraIntroScreen(navController, viewModel)
    }
}
