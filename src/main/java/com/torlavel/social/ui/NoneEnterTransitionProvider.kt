/*
 * Enter transition provider that returns EnterTransition.None, so a matched destination appears
 * with no animation.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal val NoneEnterTransitionProvider: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { EnterTransition.None }
