/*
 * Wraps TaskPublisherScreen in a PerformancePageProvider tagged TASK_PUBLISH for the given back
 * stack entry. The animation scope parameter is ignored.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.screens.task.TaskPublisherScreen

class TaskPublishContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The provider receives the destination entry and the page tag, and it renders the
        // publisher screen as its content.
        PerformancePageProvider(
            entry = backStackEntry,
            page = PerformancePage.TASK_PUBLISH,
            content = {
                TaskPublisherScreen(navController = navController)
            }
        )
    }
}
