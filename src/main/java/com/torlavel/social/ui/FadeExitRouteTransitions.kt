/*
 * Each call builds a new one-element list that pairs FadeExitRouteMatcher with
 * FadeExitTransitionProvider. This gives an exit fade for UpdateStatusRoute destinations.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal val FadeExitRouteTransitions: (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition>> = {
    listOf(
        FadeExitRouteMatcher to FadeExitTransitionProvider
    )
}
