/*
 * Shows the moment detail screen for a navigation entry and passes it the shared nav controller
 * and the main view model. No route arguments are decoded, so the screen is given nothing that
 * belongs to this particular entry.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.screens.MomentDetailScreen

// 朋友圈详情页使用侧滑过渡。
class SlideMomentDetailDestination(
    private val navController: NavHostController,
    private val socialMainViewModel: SocialMainViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        MomentDetailScreen(
            navController = navController,
            socialMainViewModel = socialMainViewModel
        )
    }
}
