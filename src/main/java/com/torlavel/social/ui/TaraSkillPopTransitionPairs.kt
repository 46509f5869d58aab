/*
 * Supplies pop-enter animation rules as a list of pairs, each joining a test on a back stack entry
 * with a function that builds the enter transition from the animation scope. The single rule here
 * matches entries whose destination has TaraSkillRoute and uses the default fade pop-enter
 * transition.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.components.composable.DEFAULT_FADE_POP_ENTER_TRANSITION
import com.torlavel.social.ui.navigation.TaraSkillRoute

/**
 * 返回到 [TaraSkillRoute] 时使用默认的淡入进入动画, 与 [TaraSkillTransitionPairs] 对应。
 */
internal object TaraSkillPopTransitionPairs : (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>> {
    /**
     * A new list and new lambdas are built on each call, and the test checks the destination's
     * route type rather than its arguments, so any TaraSkillRoute matches.
     */
    override fun invoke(entry: NavBackStackEntry): List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition>> = listOf(
        { it: NavBackStackEntry -> it.destination.hasRoute<TaraSkillRoute>() } to
                { it: AnimatedContentTransitionScope<NavBackStackEntry> -> DEFAULT_FADE_POP_ENTER_TRANSITION(it) },
    )
}
