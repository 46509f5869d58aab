/*
 * Adapts the isMainTabOrFadeRouteFilter extension into a function object, so it can serve as the
 * route predicate in FadeExitRouteMap.
 */
package com.torlavel.social.ui

import com.torlavel.social.ui.components.composable.isMainTabOrFadeRouteFilter


object MainTabOrFadeRouteFilter : (androidx.navigation.NavBackStackEntry) -> Boolean {
    override fun invoke(entry: androidx.navigation.NavBackStackEntry): Boolean =
        entry.isMainTabOrFadeRouteFilter()
}
