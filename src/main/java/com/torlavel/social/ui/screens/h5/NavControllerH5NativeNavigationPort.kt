/*
 * Adapts a NavController to H5NativeBackStack, translating back-stack entries through
 * H5NativeDestinationMapper and forwarding navigation requests by route.
 */
package com.torlavel.social.ui.screens.h5

import androidx.navigation.NavController
import com.torlavel.social.foundation.h5.H5NativeBackStack
import com.torlavel.social.foundation.h5.H5NativeRouteDestination
import com.torlavel.social.foundation.h5.NativeNavigationEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

internal class NavControllerH5NativeNavigationPort(
    private val navController: NavController,
) : H5NativeBackStack {
    private val entriesFlow: Flow<NativeNavigationEntry> = navController.currentBackStackEntryFlow
        .mapNotNull { backStackEntry -> H5NativeDestinationMapper.map(backStackEntry) }

    override val currentEntries: Flow<NativeNavigationEntry>
        get() = entriesFlow

    override fun currentEntry(): NativeNavigationEntry? {
        // Returns null both when there is no current back-stack entry and when the mapper yields
        // null for it.
        return navController.currentBackStackEntry?.let { backStackEntry ->
            H5NativeDestinationMapper.map(backStackEntry)
        }
    }

    override fun navigate(destination: H5NativeRouteDestination) {
        navController.navigate(destination.route)
    }
}
