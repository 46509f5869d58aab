/*
 * Exit transition for the chat route. The leaving screen slides out over 400 ms, to the right when
 * isFullScreenRoute reports its entry as full screen, otherwise downward.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object ChatRouteExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition? {
    override fun invoke(transition: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition? {
        // initialState is the entry being left, so the direction follows that entry rather than
        // the destination.
        return transition.slideOutOfContainer(
            towards = if (isFullScreenRoute(transition.initialState)) {
                AnimatedContentTransitionScope.SlideDirection.Right
            } else {
                AnimatedContentTransitionScope.SlideDirection.Down
            },
            animationSpec = tween(400)
        )
    }
}
