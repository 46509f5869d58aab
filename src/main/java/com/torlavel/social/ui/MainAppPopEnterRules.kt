package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_POP_ENTER_TRANSITION
import com.torlavel.social.ui.components.composable.isMainTabOrFadeRouteCheck

// Slides back in for every destination that is not a main tab or fade route.
internal val MainAppPopEnterRules: MainAppPopEnterLambda = first@{
    listOf(
        { entry: NavBackStackEntry ->
            // Main tabs and fade routes are excluded here, so they fall through to whatever
            // default transition applies.
            !entry.isMainTabOrFadeRouteCheck()
        } to {
            DEFAULT_SLIDE_POP_ENTER_TRANSITION()
        },
    )
}
