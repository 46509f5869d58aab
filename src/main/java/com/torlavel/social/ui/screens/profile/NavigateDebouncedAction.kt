package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateDelayed

/** Calls [navigateDelayed] on the given controller with its default arguments. */
private class NavigateDebouncedAction(
  private val navController: NavController,
) : () -> Unit {
  override fun invoke() {
    // Only the controller is passed, so the delay and destination are whatever navigateDelayed
    // defaults to.
    navController.navigateDelayed()
  }
}
