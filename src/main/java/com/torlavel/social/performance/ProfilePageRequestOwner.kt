/*
 * Bundles saved state and a page with a token check, which by default asks the shared
 * PagePerformanceCoordinator instance.
 */
package com.torlavel.social.performance

import androidx.lifecycle.SavedStateHandle

internal class ProfilePageRequestOwner(
    val savedStateHandle: SavedStateHandle,
    val page: PerformancePage,
    val isCurrent: (PagePerformanceToken) -> Boolean = { token ->
        PagePerformanceCoordinator.instance.isCurrent(token)
    }
)
