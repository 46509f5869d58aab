/*
 * Supplies the exit animation paired with the non-main-tab check. It hands the transition scope
 * unchanged to the shared default slide exit and adds no behavior of its own.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_EXIT_TRANSITION

internal object MainAppMainApp20Lambda17Lambda1Lambda2 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): ExitTransition {
        return DEFAULT_SLIDE_EXIT_TRANSITION.invoke(scope)
    }
}
