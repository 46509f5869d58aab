/*
 * Decides whether a cached page token may be reused: tokens for the publish page always are, and
 * any other page defers to the coordinator's canReuse.
 */
package com.torlavel.social.ui

import com.torlavel.social.performance.PagePerformanceCoordinator
import com.torlavel.social.performance.PagePerformanceToken
import com.torlavel.social.performance.PerformancePage

internal class TokenReusabilityCheck(private val page: PerformancePage) : (PagePerformanceToken) -> Boolean {
    override fun invoke(existing: PagePerformanceToken): Boolean {
        return page == PerformancePage.MOMENT_PUBLISH ||
            PagePerformanceCoordinator.canReuse(existing)
    }
}
