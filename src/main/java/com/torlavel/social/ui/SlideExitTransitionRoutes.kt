package com.torlavel.social.ui

import com.torlavel.social.ui.components.composable.isMainTabFadeOrConversationRoute
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_EXIT_TRANSITION

// Route predicate paired with the slide exit transition used for matching entries
private val SlideExitTransitionRoutes = { _: NavBackStackEntry ->
    listOf(
        { entry: NavBackStackEntry -> !entry.isMainTabFadeOrConversationRoute() } to DEFAULT_SLIDE_EXIT_TRANSITION
    )
}
