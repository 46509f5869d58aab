/*
 * Enter transition like MainAppLambda22 but full-screen targets slide Right, entering from the
 * left edge, the direction MainAppLambda23Inner1 uses for back navigation; other targets slide Up,
 * all over 400 ms.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object MainAppLambda24Inner: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
  override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition    {
    // The check reads targetState, the entry being shown, not the entry that is leaving.
    val slideDirection: AnimatedContentTransitionScope.SlideDirection = if (isFullScreenRoute(scope.targetState)) {
      AnimatedContentTransitionScope.SlideDirection.Right
    } else {
      AnimatedContentTransitionScope.SlideDirection.Up
    }
    return scope.slideIntoContainer(slideDirection, animationSpec = tween(durationMillis = 400))
  }
}
