package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

class FadeExitRouteTransition(
    private val exitList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition>>)?
) : ((AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition?) {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // Wrapped in resolveSkillRouteExitTransition, whose behaviour is not shown here, so the
        // matched or default fade is handed to it as a fallback. Matching uses the destination
        // being entered.
        return scope.resolveSkillRouteExitTransition {
            for ((matchers, transitionProvider) in exitList?.invoke(targetState) ?: emptyList()) {
                if (matchers(targetState)) {
                    // Labelled return leaves only the lambda, not invoke, so the wrapper still
                    // receives the chosen transition.
                    return@resolveSkillRouteExitTransition transitionProvider(this)
                }
            }
            DEFAULT_FADE_EXIT_TRANSITION(this)
        }
    }
}
