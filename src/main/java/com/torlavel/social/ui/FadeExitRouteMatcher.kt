/*
 * Predicate that accepts a back stack entry only when its destination has the UpdateStatusRoute
 * route type.
 */
package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.navigation.UpdateStatusRoute

internal val FadeExitRouteMatcher: (NavBackStackEntry) -> Boolean = { backStackEntry ->
    backStackEntry.destination.hasRoute<UpdateStatusRoute>()
}
