/*
 * Builds the options for switching main tabs as a plain spec and then applies it to the
 * NavController. The spec function holds the decisions, and navigateTo turns them into
 * popBackStack or navigate calls.
 */
package com.torlavel.social.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination

/**
 * The options a main-tab navigation uses: the tab stack is saved and restored, and the back stack
 * pops to the Discover entry when one is on it, else to the start of the root graph.
 */
internal fun mainTabNavOptionsSpec(route: Any, hasDiscoverEntry: Boolean): MainTabNavOptionsSpec =
    MainTabNavOptionsSpec(
        saveState = true,
        restoreState = true,
        popUpToInclusive = false,
        launchSingleTop = true,
        popUpTarget = if (hasDiscoverEntry) MainTabPopUpTarget.DISCOVER_ROUTE else MainTabPopUpTarget.ROOT_GRAPH,
        popToExistingDiscover = route is DiscoverRoute && hasDiscoverEntry,
    )

/**
 * Switches to a main tab (or to a graph shown as one, such as ProfileGraph).
 */
fun NavController.navigateTo(route: Any) {
    // getBackStackEntry throws when the route is not on the back stack, so a failed runCatching
    // means there is no Discover entry.
    val hasDiscoverEntry = runCatching { getBackStackEntry(DiscoverRoute) }.isSuccess
    val spec = mainTabNavOptionsSpec(route, hasDiscoverEntry)
    // Going to Discover while it is already on the stack just pops back to that entry. If the pop
    // fails, the normal navigate below runs instead.
    if (spec.popToExistingDiscover && popBackStack(DiscoverRoute, inclusive = false)) {
        return
    }
    navigate(route) {
        when (spec.popUpTarget) {
            MainTabPopUpTarget.DISCOVER_ROUTE -> popUpTo(DiscoverRoute) {
                inclusive = spec.popUpToInclusive
                saveState = spec.saveState
            }
            // Without a Discover entry, the back stack pops to the root graph's start destination,
            // saving the state of the tab being left, so the stack does not grow with each tab
            // switch.
            MainTabPopUpTarget.ROOT_GRAPH -> popUpTo(graph.findStartDestination().id) {
                inclusive = spec.popUpToInclusive
                saveState = spec.saveState
            }
        }
        launchSingleTop = spec.launchSingleTop
        restoreState = spec.restoreState
    }
}

/**
 * Options for the Message tab that a pushed message stack is built on: the tab that was showing
 * keeps its state only when asked to; the message stack itself is built fresh.
 */
fun messageStackOptions(preserveSourceMainTabState: Boolean): NavOptionsSpec =
    NavOptionsSpec(
        saveState = preserveSourceMainTabState,
        restoreState = false,
    )
