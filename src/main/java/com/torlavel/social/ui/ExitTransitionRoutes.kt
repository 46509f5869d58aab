package com.torlavel.social.ui

import com.torlavel.social.ui.components.composable.isMainTabOrFadeRoute
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_FADE_EXIT_TRANSITION
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_EXIT_TRANSITION

// Route predicates paired with the exit transition used for matching entries
private val ExitTransitionRoutes = { _: NavBackStackEntry ->
    listOf(
        { entry: NavBackStackEntry -> entry.isMainTabOrFadeRoute() } to { scope: AnimatedContentTransitionScope<NavBackStackEntry> -> DEFAULT_FADE_EXIT_TRANSITION(scope) },
        { entry: NavBackStackEntry -> !entry.isMainTabOrFadeRoute() } to DEFAULT_SLIDE_EXIT_TRANSITION
    )
}
