/*
 * Navigates the controller to a route that came from outside the app, after waiting one frame and
 * logging the target.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.withFrameNanos
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import logging.AppLogger
import android.util.Log

private suspend fun navigateToExternalRouteExecute(
    route: Any,
    navControllerHash: Int,
    navController: NavHostController
) {
    // Wait for the next frame so the nav graph is attached before navigating
    withFrameNanos { }
    AppLogger.log(
        "MainApp",
        "initialExternalRouteExecute targetRoute=${describeRouteName(route)} navControllerHash=$navControllerHash launchSingleTop=${route !is ConversationDetailRoute}",
        level = Log.INFO
    )
    // Conversation detail routes may push a second copy of themselves, while every other route
    // reuses a matching destination already on top.
    navController.navigate(route) {
        launchSingleTop = route !is ConversationDetailRoute
    }
}
