package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * Transition rules for one destination: for the entry on the other side of the transition, a list
 * of (matches, transition) pairs where the first match wins.
 */
internal typealias MainAppEnterLambda =
    (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition>>?

internal typealias MainAppExitLambda =
    (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition>>?

internal typealias MainAppPopEnterLambda = MainAppEnterLambda
