/*
 * Each call builds a new one-element list that pairs NoneEnterRouteMatcher with
 * NoneEnterTransitionProvider. This gives no enter animation for UpdateStatusRoute destinations.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal val NoneEnterRouteTransitions: (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition>> = {
    listOf(
        NoneEnterRouteMatcher to NoneEnterTransitionProvider
    )
}
