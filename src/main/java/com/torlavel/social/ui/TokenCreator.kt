/*
 * Supplies the performance token for an owner's page. It reuses a token kept in the entry's saved
 * state when that token is for the same page and the coordinator still accepts it. Otherwise it
 * releases any saved token and starts a fresh page-open runtime trace. A new token is registered
 * in the coordinator's entries under its instance id and written back to saved state, so later
 * calls on the same entry can find it. Null comes back when there is no start marker or no trace.
 */
package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import com.android.basiclib.performance.PageRequestToken
import com.android.basiclib.performance.PerfMetric
import com.android.basiclib.performance.PerformanceFacade
import com.torlavel.social.performance.PagePerformanceCoordinator
import com.torlavel.social.performance.PagePerformanceToken
import com.torlavel.social.performance.PerformancePage
import java.util.UUID

internal class TokenCreator(private val owner: NavBackStackEntry, private val page: PerformancePage) : () -> PagePerformanceToken? {
    override fun invoke(): PagePerformanceToken? {
        val coordinator = PagePerformanceCoordinator.coordinator
        val savedStateHandle = owner.savedStateHandle
        val existing =
            savedStateHandle.get<PagePerformanceToken>("ws80.performance.page_token")
        // Any one of three cases forces a new token: nothing saved, a token for a different page,
        // or one the coordinator rejects.
        if (existing == null || existing.page != page || !coordinator.isReusable(
                existing
            )
        ) {
            existing?.let {
                coordinator.release(
                    it.page,
                    it
                )
            }
            val firstVisibleNanos = coordinator.startMarkerNanos()
            // A failure in startRuntimeTrace is caught and becomes null, which then yields no
            // token rather than an exception.
            val delegate = firstVisibleNanos?.let { nanos ->
                runCatching {
                    PerformanceFacade.startRuntimeTrace(
                        PerfMetric.PAGE_OPEN,
                        nanos,
                        mapOf("page" to page.wireName)
                    )
                }.getOrNull()
            }
            val token = if (firstVisibleNanos == null || delegate == null) {
                null
            } else {
                val requestToken = PageRequestToken(UUID.randomUUID().toString())
                // Instance ids come from an atomic counter, so each new token gets its own key in
                // entries.
                val instanceId = coordinator.nextInstanceId.incrementAndGet()
                val pageToken = PagePerformanceToken(
                    page = page,
                    requestToken = requestToken,
                    instanceId = instanceId
                )
                synchronized(coordinator.lock) {
                    coordinator.entries[pageToken.instanceId] =
                        PagePerformanceCoordinator.PageEntry(
                            token = pageToken,
                            delegate = delegate,
                            firstVisibleNanos = firstVisibleNanos
                        )
                }
                pageToken
            }
            token?.let {
                savedStateHandle.set(
                    "ws80.performance.page_token",
                    it
                )
            }
            return token
        }
        return existing
    }
}
