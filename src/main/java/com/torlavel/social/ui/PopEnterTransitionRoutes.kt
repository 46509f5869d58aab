/*
 * Maps back stack entries to pop-enter transitions as a list of predicate and transition pairs,
 * built by a lambda that ignores its argument. The first pair fades in ConversationDetailRoute
 * entries that are not full screen. The second pair slides in any entry that is not a main-tab or
 * fade route.
 */
package com.torlavel.social.ui

import com.torlavel.social.ui.components.composable.isMainTabOrFadeRoute
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.components.composable.DEFAULT_FADE_POP_ENTER_TRANSITION
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_POP_ENTER_TRANSITION
import com.torlavel.social.ui.navigation.ConversationDetailRoute

// Route predicates paired with the pop-enter transition used for matching entries
private val PopEnterTransitionRoutes = { _: NavBackStackEntry ->
    listOf(
        {
            // A conversation detail entry that is not full screen can also satisfy the second
            // predicate, and list order puts the fade ahead of the slide.
            entry: NavBackStackEntry ->
            entry.destination.hasRoute(ConversationDetailRoute::class) &&
                !isFullScreenRoute(entry)
        } to { scope: AnimatedContentTransitionScope<NavBackStackEntry> -> DEFAULT_FADE_POP_ENTER_TRANSITION(scope) },
        { entry: NavBackStackEntry -> !entry.isMainTabOrFadeRoute() } to DEFAULT_SLIDE_POP_ENTER_TRANSITION
    )
}
