package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.ImageDetailRouteTransitions

/**
 * Pop-enter transition for the parent under an image detail screen; the shared resolver decides
 * the animation, with ImageDetailParentPopEnterSlide used as the fallback.
 */
internal object ImageDetailParentPopEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition? {
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition? {
        return ImageDetailRouteTransitions.resolvePopEnterTransition(
            transition = transition,
            fallbackTransition = ImageDetailParentPopEnterSlide,
        )
    }
}
