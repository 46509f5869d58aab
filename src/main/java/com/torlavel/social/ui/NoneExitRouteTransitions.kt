/*
 * Each call builds a new one-element list that pairs NoneExitRouteMatcher with
 * NoneExitTransitionProvider. This gives no exit animation for UpdateStatusRoute destinations.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal val NoneExitRouteTransitions: (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition>> = {
    listOf(
        NoneExitRouteMatcher to NoneExitTransitionProvider
    )
}
