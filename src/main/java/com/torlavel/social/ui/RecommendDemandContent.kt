/*
 * Adapts RecommendDemandScreen to the navigation content signature. invoke ignores both the
 * animation scope and the back stack entry and passes only the held nav controller.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.screens.RecommendDemandScreen

class RecommendDemandContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        RecommendDemandScreen(navController = navController)
    }
}
