/*
 * Wraps the publish page content in a PerformancePageProvider tagged MOMENT_PUBLISH and tied to
 * the UpdateStatusGraph back stack entry.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.navigation.UpdateStatusGraph

@Composable
internal fun AnimatedContentScope.MomentPublishTransition(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    val updateStatusEntry = remember(backStackEntry) {
        // There is no try/catch here, so a missing graph entry makes getBackStackEntry throw out
        // of this composable.
        navController.getBackStackEntry<UpdateStatusGraph>()
    }
    PerformancePageProvider(
        entry = updateStatusEntry,
        page = PerformancePage.MOMENT_PUBLISH
    ) {
        // Repeats the graph lookup itself and may return without rendering.
        UpdateStatusPageContent(
            backStackEntry = backStackEntry,
            navController = navController
        )
    }
}
