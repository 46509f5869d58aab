/*
 * Subscribes an image detail screen to the preview controller's close events for as long as the
 * calling coroutine runs.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController

import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.ui.navigation.ImageDetailRoute

/**
 * ImageDetail 子页 LaunchedEffect 的订阅逻辑。
 */
internal class ImageDetailCloseEventsEffect(
    private val route: ImageDetailRoute,
    private val navController: NavHostController
) {
    suspend fun collectCloseEvents() {
        // Routes without an auto-connect target return at once, so collection is never started for
        // them.
        val targetUserId = route.autoConnectTargetUserId ?: return
        AutoConnectImagePreviewController.closeImageEvents.collect(
            collector = ImageDetailCloseEventCollector(
                route = route,
                targetUserId = targetUserId,
                navController = navController
            )
        )
    }
}
