/*
 * Declares a back stack that streams its entries, reports the current entry or null, and navigates
 * to destinations.
 */
package com.torlavel.social.foundation.h5

import kotlinx.coroutines.flow.Flow

internal interface H5NativeBackStack {
    val currentEntries: Flow<NativeNavigationEntry>
    fun currentEntry(): NativeNavigationEntry?
    fun navigate(destination: H5NativeRouteDestination)
}
