package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.resolvePopEnterTransition

/**
 * Pop-enter transition for the main NavHost; the choice of animation comes entirely from
 * MainAppNavHostTransitionRules.
 */
internal val MainAppNavHostTransition:
        AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition? =
    { resolvePopEnterTransition(MainAppNavHostTransitionRules) }
