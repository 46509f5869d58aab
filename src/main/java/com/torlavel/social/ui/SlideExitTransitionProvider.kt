/*
 * Exit transition that runs DEFAULT_SLIDE_EXIT_TRANSITION with the current transition scope as its
 * receiver and returns whatever that produces.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_EXIT_TRANSITION

internal val SlideExitTransitionProvider: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { DEFAULT_SLIDE_EXIT_TRANSITION.invoke(this) }
