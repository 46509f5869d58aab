/*
 * Supplies a named transition function that ignores its scope and always returns
 * EnterTransition.None, so the entering destination appears without animation.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

private object NoEnterTransitionLambda : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(animatedContentScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return EnterTransition.None
    }
}
