/*
 * Enter transition that runs DEFAULT_FADE_POP_ENTER_TRANSITION with the current transition scope
 * as its receiver and returns whatever that produces.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_FADE_POP_ENTER_TRANSITION

internal val FadeEnterTransitionProvider: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { DEFAULT_FADE_POP_ENTER_TRANSITION.invoke(this) }
