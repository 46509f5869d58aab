/*
 * Composable destination body for ConversationBoxRoute that decodes the route from the back-stack
 * entry and renders the conversation box inside PerformancePageProvider, tagged as the HELP_CHAT
 * page.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.navigation.ConversationBoxRoute

internal class MainAppLambda20(private val navController: NavHostController) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    val route: ConversationBoxRoute = entry.toRoute()
    // The decoded route is captured into MainAppLambda20Box, so the inner content receives route
    // fields rather than the back-stack entry itself.
    PerformancePageProvider(entry = entry, page = PerformancePage.HELP_CHAT, content = { MainAppLambda20Box(navController = navController, args = route)() })
  }
}
