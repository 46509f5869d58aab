/*
 * Builds a list of rules, each pairing a test on a back-stack entry with a lambda that makes the
 * exit transition to use when that test holds.
 */
package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.components.composable.DEFAULT_VERTICAL_SLIDE_EXIT_TRANSITION
import com.torlavel.social.ui.navigation.MomentMentionPickerRoute
import com.torlavel.social.ui.navigation.MyProfileRoute

// Exit transitions chosen by the route of the destination being navigated to.
internal val MainAppExitRules: MainAppExitLambda = first@{
    listOf(
        { entry: NavBackStackEntry ->
            entry.destination.hasRoute<MomentMentionPickerRoute>()
        } to {
            // Leaving toward the mention picker plays no exit animation.
            ExitTransition.None
        },
        { entry: NavBackStackEntry ->
            entry.destination.hasRoute<MyProfileRoute>()
        } to {
            // A new vertical slide-out is built each time this rule's transition lambda runs.
            DEFAULT_VERTICAL_SLIDE_EXIT_TRANSITION()
        },
    )
}
