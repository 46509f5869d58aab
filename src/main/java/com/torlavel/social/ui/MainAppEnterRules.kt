package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.navigation.MomentMentionPickerRoute

// Enter transitions chosen by the route of the destination being navigated from.
internal val MainAppEnterRules: MainAppEnterLambda = first@{
    // Returning from the mention picker shows this screen at once, matching its exit with no
    // animation.
    listOf(
        { entry: NavBackStackEntry ->
            entry.destination.hasRoute<MomentMentionPickerRoute>()
        } to {
            EnterTransition.None
        },
    )
}
