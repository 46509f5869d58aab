package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.DEFAULT_SLIDE_POP_ENTER_TRANSITION
import com.torlavel.social.ui.components.composable.resolveImageDetailPopEnterTransition

/**
 * Pop-enter transition for the parent under an image detail screen; the shared resolver decides
 * the animation, with the default slide pop-enter used as the fallback.
 */
internal object ImageDetailParentPopEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition? {
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return transition.resolveImageDetailPopEnterTransition(DEFAULT_SLIDE_POP_ENTER_TRANSITION)
    }
}
