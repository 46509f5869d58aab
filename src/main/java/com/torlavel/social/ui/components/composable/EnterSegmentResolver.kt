/*
 * Chooses the enter transition for a destination from ordered condition and transition rules built
 * for the entry being left, falling back to the default left slide.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

class EnterSegmentResolver(
    private val enterList: (
        (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>>
    )?
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // The first true condition wins, so rule order matters; a null builder, an empty list or
        // no match gives the default.
        return enterList?.invoke(scope.initialState)?.firstNotNullOfOrNull { (cond, trans) ->
            if (cond(scope.initialState)) trans(scope) else null
        } ?: DEFAULT_SLIDE_ENTER_TRANSITION(scope)
    }
}
