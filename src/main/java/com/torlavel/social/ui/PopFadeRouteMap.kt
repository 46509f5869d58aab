/*
 * Pop-enter counterpart of FadeExitRouteMap: for any entry it returns one rule that pairs the
 * main-tab-or-fade predicate with the fade pop-enter, and it does not use the entry argument.
 */
package com.torlavel.social.ui

object PopFadeRouteMap :
    (androidx.navigation.NavBackStackEntry) -> List<Pair<(androidx.navigation.NavBackStackEntry) -> Boolean, (androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.EnterTransition>> {
    override fun invoke(
        entry: androidx.navigation.NavBackStackEntry
    ): List<Pair<(androidx.navigation.NavBackStackEntry) -> Boolean, (androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>) -> androidx.compose.animation.EnterTransition>> =
        listOf(Pair(PopMainTabOrFadeRouteFilter, FadePopEnterTransition))
}
