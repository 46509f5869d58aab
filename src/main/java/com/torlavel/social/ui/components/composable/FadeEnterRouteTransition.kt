/*
 * Chooses the enter transition for a destination from rules built from the entry being left, and
 * falls back to the default fade.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

class FadeEnterRouteTransition(
    private val enterList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition>>)?
) : ((AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition?) {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // The rule list is rebuilt on each call from initialState, and a null list or an empty
        // result goes straight to the default.
        for ((matchers, transitionProvider) in enterList?.invoke(scope.initialState) ?: emptyList()) {
            if (matchers(scope.initialState)) {
                return transitionProvider(scope)
            }
        }
        return DEFAULT_FADE_ENTER_TRANSITION(scope)
    }
}
