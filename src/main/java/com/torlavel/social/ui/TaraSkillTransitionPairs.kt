/*
 * Supplies exit animation rules as a list of predicate and transition-factory pairs, mirroring the
 * pop-enter rules for the same destination. Its one rule matches entries whose destination has
 * TaraSkillRoute and builds the default fade exit from the animation scope.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.components.composable.DEFAULT_FADE_EXIT_TRANSITION
import com.torlavel.social.ui.navigation.TaraSkillRoute

/**
 * 目标为 [TaraSkillRoute] 时使用默认的淡出退出动画。
 */
internal object TaraSkillTransitionPairs : (NavBackStackEntry) -> List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>> {
    /**
     * hasRoute compares the destination's route class, so the match holds whatever arguments the
     * TaraSkillRoute carries.
     */
    override fun invoke(entry: NavBackStackEntry): List<Pair<(NavBackStackEntry) -> Boolean, (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition>> = listOf(
        { it: NavBackStackEntry -> it.destination.hasRoute<TaraSkillRoute>() } to
                { it: AnimatedContentTransitionScope<NavBackStackEntry> -> DEFAULT_FADE_EXIT_TRANSITION(it) },
    )
}
