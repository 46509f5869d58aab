/*
 * Chooses the enter transition when the back stack pops back to a destination, using ordered rules
 * built for the entry being popped off, with the default right slide-in as fallback.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

class PopEnterSegmentResolver(
    private val popupEnterList: (
        (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>>
    )?
) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // The first true condition wins; a null builder, an empty list or an unmatched list gives
        // the default.
        return popupEnterList?.invoke(scope.initialState)?.firstNotNullOfOrNull { (cond, trans) ->
            if (cond(scope.initialState)) trans(scope) else null
        } ?: DEFAULT_SLIDE_POP_ENTER_TRANSITION(scope)
    }
}
