/*
 * Renders the report option screen for a navigation destination; the screen receives only the
 * controller captured at construction, not the back stack entry.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.screens.feedback.UserReportOptionScreen

/**
 * 举报选项页的 destination 内容。
 */
class UserReportOptionDestinationContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        UserReportOptionScreen(navController)
    }
}
