/*
 * Shows TaraHelpDetailScreen for one decoded TaraHelpDetailRoute, passing the route's boxItemId
 * and title along with the NavHostController and SocialMainViewModel it was built with;
 * MainAppLambda21 creates it as PerformancePageProvider content.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.TaraHelpDetailRoute
import com.torlavel.social.ui.screens.conversation.TaraHelpDetailScreen

internal class MainAppLambda21Inner(
  private val navController: NavHostController,
  private val socialMainViewModel: SocialMainViewModel,
  private val args: TaraHelpDetailRoute,
) {
  @Composable
  operator fun invoke() {
    TaraHelpDetailScreen(navController = navController, socialMainViewModel = socialMainViewModel, boxItemId = args.boxItemId, title = args.title)
  }
}
