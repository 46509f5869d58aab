/*
 * Second step of the exit-transition chain started by MainAppLambda23: hands
 * resolveImageDetailExitTransition a lambda that invokes MainAppLambda23Inner1 on the transition
 * scope that lambda receives.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.resolveImageDetailExitTransition

internal object MainAppLambda23Inner: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
  override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.resolveImageDetailExitTransition { MainAppLambda23Inner1(this) }}
