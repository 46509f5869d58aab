package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.resolveSkillRoutePopEnterTransition

/**
 * Pop-enter transition for the main NavHost; the skill route rule is tried first, then the image
 * detail rule of NavHostPopEnterTransition.
 */
internal val MainAppNavHostTransition:
        AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition? =
    { resolveSkillRoutePopEnterTransition { NavHostPopEnterTransition(this) } }
