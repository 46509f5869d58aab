/*
 * Matches every entry except main tab or fade routes, limiting the paired slide exit to other
 * destinations.
 */
package com.torlavel.social.ui

import com.torlavel.social.ui.components.composable.isMainTabOrFadeRoute
import androidx.navigation.NavBackStackEntry

internal object MainAppMainApp20Lambda17Lambda1Lambda1 : (NavBackStackEntry) -> Boolean {
    override fun invoke(it: NavBackStackEntry): Boolean {
        return !it.isMainTabOrFadeRoute()
    }
}
