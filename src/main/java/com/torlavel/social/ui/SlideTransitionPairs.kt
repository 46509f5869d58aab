/*
 * Returns one predicate-to-enter-transition pair. Entries that are not main-tab fade or
 * conversation routes get the default slide pop-enter transition.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.isMainTabFadeOrConversationRoute
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_POP_ENTER_TRANSITION

class SlideTransitionPairs {
    /**
     * The entry passed in does not affect the result. Each call builds a new list that holds this
     * same single pair.
     */
    operator fun invoke(entry: NavBackStackEntry): List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>> {
        return listOf(
            ({ it: NavBackStackEntry -> !it.isMainTabFadeOrConversationRoute() } to { it: AnimatedContentTransitionScope<NavBackStackEntry> -> DEFAULT_SLIDE_POP_ENTER_TRANSITION(it) })
        )
    }
}
