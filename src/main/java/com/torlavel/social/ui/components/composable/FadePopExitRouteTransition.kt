/*
 * Picks the exit transition for a destination being popped, from rules built from and matched
 * against the entry it returns to.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

class FadePopExitRouteTransition(
    private val popExitList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition>>)?
) : ((AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition?) {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // Order matters: the first true predicate wins, and a null list or no match falls back to
        // the default pop fade.
        for ((matchers, transitionProvider) in popExitList?.invoke(scope.targetState) ?: emptyList()) {
            if (matchers(scope.targetState)) {
                return transitionProvider(scope)
            }
        }
        return DEFAULT_FADE_POP_EXIT_TRANSITION(scope)
    }
}
