/*
 * Composable destination body that shows ChatSettingScreen with the held NavHostController; it
 * ignores the animated scope and back-stack entry it receives, so the screen takes no route
 * arguments.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.screens.chat.ChatSettingScreen

internal class MainAppLambda19(private val navController: NavHostController) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    ChatSettingScreen(navController = navController)
  }
}
