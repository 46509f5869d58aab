/*
 * Each call builds a new one-element list that pairs FadeEnterRouteMatcher with
 * FadeEnterTransitionProvider. This gives an enter fade for UpdateStatusRoute destinations.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal val FadeEnterRouteTransitions: (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition>> = {
    listOf(
        FadeEnterRouteMatcher to FadeEnterTransitionProvider
    )
}
