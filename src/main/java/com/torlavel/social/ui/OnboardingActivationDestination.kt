/*
 * Builds the first activation destination. The screen always renders; the shared onboarding
 * ViewModel is used only to prefetch the guide preset in the background. Later onboarding screens
 * that use the same graph-scoped ViewModel can then read what was fetched.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.screens.onboarding.OnboardingActivationScreen
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

/**
 * 首轮激活引导页
 *
 * 使用引导阶段回退栈条目上共享的 ViewModel 预取引导预设；找不到该条目时不预取，页面照常展示。
 */
fun OnboardingActivationDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    // 在引导图的回退栈条目上取共享的 ViewModel；条目不在回退栈中时为 null。
    val onboardingBackStackEntry = remember(backStackEntry) {
        // Keying remember on this destination's entry avoids repeating the graph lookup on each
        // recomposition.
        try {
            navController.getBackStackEntry<OnboardingGraph>()
        } catch (e: Exception) {
            null
        }
    }
    val viewModel = onboardingBackStackEntry?.let { entry ->
        hiltViewModel<OnboardingViewModel>(viewModelStoreOwner = entry)
    }
    LaunchedEffect(viewModel) {
        // Keyed on viewModel, the prefetch starts when the destination enters composition and
        // restarts only if the instance changes. A null viewModel leaves the effect empty.
        viewModel?.prefetchGuidePreset()
    }
    OnboardingActivationScreen(
        navController = navController
    )
}
