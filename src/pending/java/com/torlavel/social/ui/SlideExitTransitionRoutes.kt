package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.ComposableRouteMatchers
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_EXIT_TRANSITION

// Route predicate paired with the slide exit transition used for matching entries
private val SlideExitTransitionRoutes = { _: NavBackStackEntry ->
    listOf(
        { entry: NavBackStackEntry -> !ComposableRouteMatchers.isSlideExitExcluded(entry) } to DEFAULT_SLIDE_EXIT_TRANSITION
    )
}
