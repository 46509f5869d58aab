/*
 * Picks the transition a destination uses when it shows again because the entry above it is
 * popped, from rules built from that popped entry.
 */
package com.torlavel.social.ui.components.composable

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

class FadePopEnterRouteTransition(
    private val popupEnterList: ((NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition>>)?
) : ((AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition?) {

    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // Wrapped in resolveSkillRoutePopEnterTransition; rules are matched against the entry
        // being popped, and the first match wins over the default fade.
        return scope.resolveSkillRoutePopEnterTransition {
            // popupEnterList is asked for its rules on each call, so they may depend on which
            // entry is leaving, and a null list gives no rules.
            for ((matchers, transitionProvider) in popupEnterList?.invoke(initialState) ?: emptyList()) {
                if (matchers(initialState)) {
                    return@resolveSkillRoutePopEnterTransition transitionProvider(this)
                }
            }
            // This is reached only when no predicate matched.
            DEFAULT_FADE_POP_ENTER_TRANSITION(this)
        }
    }
}
