package com.torlavel.social.foundation.h5

import kotlinx.coroutines.flow.u3007o0u3007o0

/**
 * currentEntry may be null when the stack has no entry.
 */
internal interface H5NativeBackStack {
    val currentEntries: u3007o0u3007o0<NativeNavigationEntry?>
    fun currentEntry(): NativeNavigationEntry?
    fun navigate(destination: H5NativeRouteDestination)
}
