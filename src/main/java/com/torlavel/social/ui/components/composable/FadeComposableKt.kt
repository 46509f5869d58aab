/*
 * Defines the default fade transitions and a helper that registers a typed navigation destination
 * using them. The four lambdas are the default values of fadeComposable's parameters. The route
 * transition classes also return them when no rule matches, so changing them here changes both.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * Each default uses tween(400), a 400 ms animation with tween's default easing, and keeping all
 * four equal makes enter and exit fades finish together.
 */
val DEFAULT_FADE_ENTER_TRANSITION: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition) = {
    fadeIn(animationSpec = tween(400))
}

val DEFAULT_FADE_EXIT_TRANSITION: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) = {
    fadeOut(animationSpec = tween(400))
}

/**
 * This one is used when the destination shows again after the entry above it is popped.
 */
val DEFAULT_FADE_POP_ENTER_TRANSITION: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition) = {
    fadeIn(animationSpec = tween(400))
}

val DEFAULT_FADE_POP_EXIT_TRANSITION: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) = {
    fadeOut(animationSpec = tween(400))
}

/**
 * Registers a destination of route type [T] that fades in and out by default.
 */
inline fun <reified T : Any> NavGraphBuilder.fadeComposable(
    noinline enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = DEFAULT_FADE_ENTER_TRANSITION,
    noinline exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = DEFAULT_FADE_EXIT_TRANSITION,
    noinline popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = DEFAULT_FADE_POP_ENTER_TRANSITION,
    noinline popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = DEFAULT_FADE_POP_EXIT_TRANSITION,
    noinline content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
    // Every argument goes to the library composable<T> unchanged, so T must be a serializable
    // route type as that API requires.
    composable<T>(
        enterTransition = enterTransition,
        exitTransition = exitTransition,
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition,
        content = content,
    )
}
