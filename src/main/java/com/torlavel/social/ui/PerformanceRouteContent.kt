/*
 * Shows the discover screen for a navigation destination, wrapped in a performance page provider
 * that receives the back stack entry and the discover page tag, while the controller and main view
 * model come from the constructor.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.screens.DiscoverScreen

/**
 * 发现页的 destination 内容: 以 [PerformancePage.DISCOVER] 包裹 [DiscoverScreen]。
 */
class PerformanceRouteContent(
    private val navController: NavHostController,
    private val socialMainViewModel: SocialMainViewModel,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(performanceBackStackEntry: NavBackStackEntry) {
        PerformancePageProvider(performanceBackStackEntry, PerformancePage.DISCOVER) {
            // The view model held by this object is passed through, so every composition of this
            // destination uses the instance given at construction.
            DiscoverScreen(navController, socialMainViewModel)
        }
    }
}
