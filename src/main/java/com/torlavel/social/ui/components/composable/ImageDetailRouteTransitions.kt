package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.navigation.ImageDetailRoute

/*
 * Exit/pop-enter transitions for routes leading into [ImageDetailRoute]:
 * the outgoing screen fades instead of using the host's fallback transition.
 */

/**
 * Returns [DEFAULT_FADE_EXIT_TRANSITION] when navigating into
 * [ImageDetailRoute]; otherwise delegates to [fallback].
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.resolveImageDetailExitTransition(
    fallback: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition
): ExitTransition =
    when {
        // Matching on targetState means the fade applies only when the incoming destination is the
        // image detail route; every other forward navigation uses the fallback exit.
        targetState.destination.hasRoute<ImageDetailRoute>() ->
            DEFAULT_FADE_EXIT_TRANSITION(this)
        else -> fallback()
    }

/**
 * Returns [DEFAULT_FADE_POP_ENTER_TRANSITION] when popping back
 * from [ImageDetailRoute]; otherwise delegates to [fallback].
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.resolveImageDetailPopEnterTransition(
    fallback: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition
): EnterTransition =
    when {
        // During a pop the departing entry is initialState, so returning from image detail fades
        // the underlying screen in, pairing with the exit fade.
        initialState.destination.hasRoute<ImageDetailRoute>() ->
            DEFAULT_FADE_POP_ENTER_TRANSITION(this)
        else -> fallback()
    }
