/*
 * Same predicate as MainTabOrFadeRouteFilter, wrapped separately as the filter half of
 * PopFadeRouteMap's pop-enter rule.
 */
package com.torlavel.social.ui

import com.torlavel.social.ui.components.composable.isMainTabOrFadeRouteFilter


object PopMainTabOrFadeRouteFilter : (androidx.navigation.NavBackStackEntry) -> Boolean {
    override fun invoke(entry: androidx.navigation.NavBackStackEntry): Boolean =
        entry.isMainTabOrFadeRouteFilter()
}
