/*
 * Chooses the exit transition for the page being left from ordered rules built for the destination
 * entry, falling back to the default left slide-out.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

class ExitSegmentResolver(
    private val exitList: (
        (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>>
    )?
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // Both the rule builder and each condition read targetState, unlike the enter side; the
        // first match wins, otherwise the default applies.
        return exitList?.invoke(scope.targetState)?.firstNotNullOfOrNull { (cond, trans) ->
            if (cond(scope.targetState)) trans(scope) else null
        } ?: DEFAULT_SLIDE_EXIT_TRANSITION(scope)
    }
}
