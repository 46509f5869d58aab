/*
 * Predicates over a back stack entry's destination that report whether it belongs to the main tab
 * routes, the fade routes or the conversation detail screen, for use as matchers when choosing
 * transitions.
 */
package com.torlavel.social.ui.components.composable

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.mainTabRoutes
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.matchesAnyRoute

fun NavBackStackEntry.isMainTabOrFadeRoute(): Boolean =
    destination.route.matchesAnyRoute(mainTabRoutes) ||
            destination.route.matchesAnyRoute(fadeRoutes)

/**
 * The conversation detail screen is matched by route type with hasRoute, not by its route string.
 */
fun NavBackStackEntry.isMainTabFadeOrConversationRoute(): Boolean =
    destination.route.matchesAnyRoute(mainTabRoutes) ||
            destination.route.matchesAnyRoute(fadeRoutes) ||
            destination.hasRoute<ConversationDetailRoute>()

/**
 * This is the same check as isMainTabOrFadeRoute, and a match in either list makes it true.
 */
fun NavBackStackEntry.isMainTabOrFadeRouteCheck(): Boolean =
    destination.route.matchesAnyRoute(mainTabRoutes) ||
            destination.route.matchesAnyRoute(fadeRoutes)

fun NavBackStackEntry.isFadeOrConversationRoute(): Boolean =
    destination.route.matchesAnyRoute(fadeRoutes) ||
            destination.hasRoute<ConversationDetailRoute>()

fun NavBackStackEntry.isMainTabOrFadeRouteFilter(): Boolean =
    destination.route.matchesAnyRoute(mainTabRoutes) ||
            destination.route.matchesAnyRoute(fadeRoutes)
