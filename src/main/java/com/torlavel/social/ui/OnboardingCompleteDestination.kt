/*
 * Builds the onboarding completion destination. It scopes an OnboardingViewModel to the onboarding
 * graph's back stack entry rather than its own, so it reaches state gathered by earlier onboarding
 * steps.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.screens.onboarding.OnboardingCompleteScreen
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

/**
 * 引导完成页
 *
 * 只有取得引导阶段共享的 ViewModel 时才展示页面。
 */
fun OnboardingCompleteDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    // 完成页与前面的引导页共用同一个 ViewModel。
    val onboardingBackStackEntry = remember(backStackEntry) {
        // The lookup is repeated only when this destination's entry changes, because remember is
        // keyed on it.
        try {
            navController.getBackStackEntry<OnboardingGraph>()
        } catch (e: Exception) {
            null
        }
    }
    val viewModel = onboardingBackStackEntry?.let { entry ->
        hiltViewModel<OnboardingViewModel>(viewModelStoreOwner = entry)
    }
    if (viewModel != null) {
        // Without the graph entry, nothing is shown and the destination renders blank.
        OnboardingCompleteScreen(
            navController = navController,
            viewModel = viewModel
        )
    }
}
