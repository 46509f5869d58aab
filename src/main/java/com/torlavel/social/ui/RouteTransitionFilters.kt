/*
 * Builds a list that pairs a back stack entry predicate with a pop-enter transition. Its single
 * pair gives the default slide pop-enter to any entry that is neither a main tab nor a fade route.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_POP_ENTER_TRANSITION
import com.torlavel.social.ui.components.composable.isMainTabOrFadeRoute

object RouteTransitionFilters {
    operator fun invoke(
        key: NavBackStackEntry,
    ) = listOf<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition>>(
        { entry: NavBackStackEntry -> !entry.isMainTabOrFadeRoute() } to DEFAULT_SLIDE_POP_ENTER_TRANSITION
    )
}
