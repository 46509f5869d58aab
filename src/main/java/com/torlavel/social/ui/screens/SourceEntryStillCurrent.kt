/*
 * Checks whether a message-screen back-stack entry is still in front and active. It is current
 * only if it is the controller's top entry by identity, has a MessageRoute destination, and is
 * resumed.
 */
package com.torlavel.social.ui.screens

import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.navigation.MessageRoute

internal class SourceEntryStillCurrent(
  private val navController: NavController,
  private val sourceEntry: NavBackStackEntry,
) : () -> Boolean {
  /**
   * All three checks must hold, so the entry counts as current only while it is on top and
   * resumed.
   */
  override fun invoke(): Boolean =
    navController.currentBackStackEntry === sourceEntry &&
      sourceEntry.destination.hasRoute(MessageRoute::class) &&
      sourceEntry.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}
