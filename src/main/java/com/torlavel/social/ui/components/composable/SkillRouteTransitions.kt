package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute

/*
 * Exit/pop-enter transitions for routes leading into [TaraSkillRoute]:
 * the outgoing screen fades instead of using the host's fallback transition.
 */

/**
 * Returns [DEFAULT_FADE_EXIT_TRANSITION] when navigating into
 * [TaraSkillRoute]; otherwise delegates to [fallback].
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.resolveSkillRouteExitTransition(
    fallback: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition
): ExitTransition =
    when {
        // The check is on targetState, the entry being navigated to, so only the screen leaving
        // toward the skill route fades; any other destination keeps the host's fallback exit.
        targetState.destination.hasRoute<TaraSkillRoute>() ->
            DEFAULT_FADE_EXIT_TRANSITION(this)
        else -> fallback()
    }

/**
 * Returns [DEFAULT_FADE_POP_ENTER_TRANSITION] when popping back
 * from [TaraSkillRoute]; otherwise delegates to [fallback].
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.resolveSkillRoutePopEnterTransition(
    fallback: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition
): EnterTransition =
    when {
        // On pop, initialState is the entry being removed, so the screen revealed by leaving the
        // skill route fades back in, mirroring the exit above.
        initialState.destination.hasRoute<TaraSkillRoute>() ->
            DEFAULT_FADE_POP_ENTER_TRANSITION(this)
        else -> fallback()
    }
