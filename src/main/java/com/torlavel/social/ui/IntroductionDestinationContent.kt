/*
 * Shows the introduction onboarding step; unlike the crop and Tara intro destinations, it resolves
 * no view model and passes only the nav controller to IntroductionScreen.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.torlavel.social.ui.screens.onboarding.IntroductionScreen

internal class IntroductionDestinationContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        route: NavBackStackEntry
    ) {
        IntroductionScreen(navController)
    }
}
