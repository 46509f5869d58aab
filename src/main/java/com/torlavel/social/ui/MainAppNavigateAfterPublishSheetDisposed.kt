/*
 * Suspends across two frames and then navigates, so the route change runs only after composition
 * has advanced twice.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.withFrameNanos
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

/**
 * 等待两帧后再导航到目标路由。
*/
internal suspend fun CoroutineScope.navigateAfterPublishSheetDisposed(
    navController: NavHostController,
    route: Any
) {
    // Each empty withFrameNanos call suspends until the next frame.
    withFrameNanos {}
    withFrameNanos {}
    navController.navigate(route)
}
