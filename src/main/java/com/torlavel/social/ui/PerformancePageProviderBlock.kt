/*
 * Bundles an owner entry, a page and composable content so that invoking the object renders them
 * through PerformancePageProvider.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.performance.PerformancePage

private class PerformancePageProviderBlock(
    private val owner: NavBackStackEntry,
    private val page: PerformancePage,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        PerformancePageProvider(
            entry = owner,
            page = page,
            content = content
        )
    }
}
