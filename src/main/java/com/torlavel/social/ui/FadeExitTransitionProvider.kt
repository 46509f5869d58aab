/*
 * Exit transition that runs DEFAULT_FADE_EXIT_TRANSITION with the current transition scope as its
 * receiver and returns whatever that produces.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_FADE_EXIT_TRANSITION

internal val FadeExitTransitionProvider: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { DEFAULT_FADE_EXIT_TRANSITION.invoke(this) }
