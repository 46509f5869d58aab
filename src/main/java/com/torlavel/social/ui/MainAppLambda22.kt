/*
 * Enter transition for navigation: the incoming entry slides in over 400 ms, sideways when
 * isFullScreenRoute holds for it and from the bottom otherwise.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object MainAppLambda22: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
  override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition    {
    // Example: a full-screen target slides Left, moving in from the right edge; any other target
    // slides Up from the bottom edge.
    val slideDirection: AnimatedContentTransitionScope.SlideDirection = if (isFullScreenRoute(scope.targetState)) {
      AnimatedContentTransitionScope.SlideDirection.Left
    } else {
      AnimatedContentTransitionScope.SlideDirection.Up
    }
    return scope.slideIntoContainer(slideDirection, animationSpec = tween(durationMillis = 400))
  }
}
