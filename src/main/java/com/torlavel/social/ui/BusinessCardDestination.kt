/*
 * Builds the business card preview destination. It finds the onboarding graph's back stack entry
 * and scopes an OnboardingViewModel to it, so this screen reads the same state the other
 * onboarding screens write.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.screens.onboarding.BusinessCardScreen
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

/**
 * 示例卡片预览页
 *
 * 只有取得引导阶段共享的 ViewModel 时才展示页面。
 */
fun BusinessCardDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    // 在引导图的回退栈条目上取共享的 ViewModel；条目不在回退栈中时为 null。
    val onboardingBackStackEntry = remember(backStackEntry) {
        // Keying remember on this destination's entry means the graph lookup runs once per entry,
        // not on every recomposition.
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
        // If the lookup failed, nothing is drawn and the destination renders blank.
        BusinessCardScreen(
            navController = navController,
            viewModel = viewModel
        )
    }
}
