/*
 * Shows the image-crop onboarding step, giving ImageCropScreen the nav controller and an
 * OnboardingViewModel owned by the OnboardingGraph back-stack entry; nothing is drawn when that
 * entry is missing.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.screens.onboarding.ImageCropScreen
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class ImageCropDestinationContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // The view model is scoped to the onboarding graph's entry so it is shared across its screens
        val parentEntry =
            remember(it) {
                try {
                    // Throws when no OnboardingGraph entry is on the back stack; remember(it)
                    // reruns this lookup only when this destination's entry changes.
                    navController.getBackStackEntry<OnboardingGraph>()
                } catch (_: Exception) {
                    null
                }
            } ?: return

        // Passing parentEntry makes it the ViewModelStoreOwner for this lookup.
        val viewModel = hiltViewModel<OnboardingViewModel>(parentEntry)

        ImageCropScreen(navController, viewModel)
    }
}
