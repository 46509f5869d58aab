/*
 * Only the first call to trackPage goes through PageReadinessHelper.awaitPageRequest, limited to
 * the HELP_CHAT page and the given currency check; every later call just runs its block.
 */
package com.torlavel.social.performance

import androidx.lifecycle.SavedStateHandle
import java.util.concurrent.atomic.AtomicBoolean

internal class HelpChatPageRequestOwner(
    private val savedStateHandle: SavedStateHandle,
    private val isCurrent: (PagePerformanceToken) -> Boolean = { token ->
        PagePerformanceCoordinator.instance.isCurrent(token)
    },
) {
    private val requestPending = AtomicBoolean(true)

    suspend fun <T> trackPage(block: suspend () -> T): T {
        // compareAndSet flips the flag only once, so among concurrent callers exactly one takes
        // the tracked path.
        if (!requestPending.compareAndSet(true, false)) return block()
        return PageReadinessHelper.awaitPageRequest(
            savedStateHandle = savedStateHandle,
            allowedPages = setOf(PerformancePage.HELP_CHAT),
            isCurrent = isCurrent,
            request = block,
        )
    }
}
