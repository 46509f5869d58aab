/*
 * Renders ConversationBoxScreen for one decoded ConversationBoxRoute, forwarding its boxItemId and
 * title with the NavHostController; MainAppLambda20 builds and invokes it as
 * PerformancePageProvider content.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.ConversationBoxRoute
import com.torlavel.social.ui.screens.conversation.ConversationBoxScreen

internal class MainAppLambda20Box(private val navController: NavHostController, private val args: ConversationBoxRoute) {
  @Composable
  operator fun invoke() {
    ConversationBoxScreen(navController = navController, boxItemId = args.boxItemId, title = args.title)
  }
}
