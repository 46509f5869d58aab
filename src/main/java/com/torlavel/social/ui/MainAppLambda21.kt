/*
 * Composable destination body for TaraHelpDetailRoute that decodes the route from the back-stack
 * entry and wraps the detail screen in PerformancePageProvider as the TARA_HELP page.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.navigation.TaraHelpDetailRoute

internal class MainAppLambda21(
  private val navController: NavHostController,
  private val socialMainViewModel: SocialMainViewModel,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    val route: TaraHelpDetailRoute = entry.toRoute()
    // The NavHostController, the decoded route and the SocialMainViewModel go to
    // MainAppLambda21Inner; the viewmodel is the single instance given to this object's
    // constructor, reused for every entry it renders.
    PerformancePageProvider(entry = entry, page = PerformancePage.TARA_HELP, content = {
    MainAppLambda21Inner(navController = navController, socialMainViewModel = socialMainViewModel, args = route)() })
  }
}
