/*
 * Supplies one exit-transition rule that pairs a destination check with an exit animation. The
 * default slide exit applies whenever the target is not a main tab or fade route.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal object MainAppMainApp20Lambda17Lambda1 : (NavBackStackEntry) -> List<
        Pair<
                (NavBackStackEntry) -> Boolean,
                (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition
                >
        > {
    override fun invoke(
        it: NavBackStackEntry
    ): List<
            Pair<
                    (NavBackStackEntry) -> Boolean,
                    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition
                    >
            > {
        // The entry argument is ignored, so every entry gets the same one-element list.
        return listOf(
            Pair(MainAppMainApp20Lambda17Lambda1Lambda1, MainAppMainApp20Lambda17Lambda1Lambda2)
        )
    }
}
