/*
 * Each call builds a new one-element list that pairs NonMainTabRouteMatcher with
 * SlideExitTransitionProvider. This gives a slide exit for entries outside the main-tab, fade and
 * conversation routes.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal val SlideExitRouteTransitions: (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition>> = {
    listOf(
        NonMainTabRouteMatcher to SlideExitTransitionProvider
    )
}
