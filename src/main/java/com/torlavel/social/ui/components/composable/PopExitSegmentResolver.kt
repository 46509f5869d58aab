/*
 * Chooses the exit transition for the entry being popped, using ordered rules built for the
 * destination revealed underneath, with the default right slide-out as fallback.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

class PopExitSegmentResolver(
    private val popExitList: (
        (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>>
    )?
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // Rules and conditions both read targetState, and the first match wins.
        return popExitList?.invoke(scope.targetState)?.firstNotNullOfOrNull { (cond, trans) ->
            if (cond(scope.targetState)) trans(scope) else null
        } ?: DEFAULT_SLIDE_POP_EXIT_TRANSITION(scope)
    }
}
