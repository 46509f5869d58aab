/*
 * Wraps the shared default fade pop-enter as a function object that takes the transition scope and
 * returns its EnterTransition, for use in PopFadeRouteMap's rule list.
 */
package com.torlavel.social.ui

import com.torlavel.social.ui.components.composable.DEFAULT_FADE_POP_ENTER_TRANSITION

object FadePopEnterTransition : (androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.EnterTransition {
    override fun invoke(
        scope: androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>
    ): androidx.compose.animation.EnterTransition = DEFAULT_FADE_POP_ENTER_TRANSITION(scope)
}
