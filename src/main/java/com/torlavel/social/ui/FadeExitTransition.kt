/*
 * Wraps the shared default fade exit as a function object, so it can go wherever a
 * scope-to-ExitTransition lambda is expected, such as FadeExitRouteMap.
 */
package com.torlavel.social.ui

import com.torlavel.social.ui.components.composable.DEFAULT_FADE_EXIT_TRANSITION

object FadeExitTransition : (androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.ExitTransition {
    override fun invoke(
        scope: androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>
    ): androidx.compose.animation.ExitTransition = DEFAULT_FADE_EXIT_TRANSITION(scope)
}
