/*
 * Builds destination content that wraps TaraNetScreen in PerformancePageProvider, passing it the
 * current back stack entry and PerformancePage.BROUGHT_FEED.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.screens.taranet.TaraNetScreen

internal fun PerformanceFadeContent(navController: NavHostController, socialMainViewModel: SocialMainViewModel): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { performanceBackStackEntry ->
        PerformancePageProvider(entry = performanceBackStackEntry, page = PerformancePage.BROUGHT_FEED) {
            // The screen gets the same navController and socialMainViewModel passed to
            // PerformanceFadeContent.
            TaraNetScreen(navController, socialMainViewModel)
        }
    }
