/*
 * Exit transition for the outgoing entry, built as a chain: each resolver gets a lambda that calls
 * the next object, ending in MainAppLambda23Inner1's slide-out.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.resolveSkillRouteExitTransition

internal object MainAppLambda23: Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
  override operator fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = scope.resolveSkillRouteExitTransition { MainAppLambda23Inner(this) }}
