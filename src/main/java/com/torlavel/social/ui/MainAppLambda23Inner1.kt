/*
 * Slides the outgoing entry out over 400 ms: sideways for full-screen routes, with the side picked
 * by a navigate_back flag in its SavedStateHandle, and downward otherwise.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object MainAppLambda23Inner1: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
  override operator fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition    {
    // A missing flag counts as false, so only entries explicitly marked true leave to the right.
    val isNavigatingBack: Boolean = transitionScope.initialState.savedStateHandle.get<Boolean>("navigate_back") ?: false
    // Example: full-screen with the flag true slides Right; full-screen without it slides Left;
    // any other route slides Down whatever the flag.
    return transitionScope.slideOutOfContainer(if (isFullScreenRoute(transitionScope.initialState)) {
      if (isNavigatingBack) {
        AnimatedContentTransitionScope.SlideDirection.Right
      } else {
        AnimatedContentTransitionScope.SlideDirection.Left
      }
    } else {
      AnimatedContentTransitionScope.SlideDirection.Down
    }, animationSpec = tween(durationMillis = 400))
  }
}
