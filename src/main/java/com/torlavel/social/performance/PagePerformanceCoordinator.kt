package com.torlavel.social.performance

import com.android.basiclib.performance.PageRequestToken2
import com.android.basiclib.performance.PerfClock
import com.android.basiclib.performance.PerformanceFacade
import java.util.concurrent.atomic.AtomicLong

/**
 * Keeps one open page-open trace per page token, keyed by the token's instance id. Entries are
 * added when a token is created, completed by the page's readiness effect and released when the
 * page leaves.
 */
object PagePerformanceCoordinator {
    val instance: PagePerformanceCoordinator get() = this
    val coordinator: PagePerformanceCoordinator get() = this

    val lock = Any()
    val pageCoordinatorLock: Any get() = lock

    val entries = HashMap<Long, PageEntry>()
    val pageEntries: HashMap<Long, PageEntry> get() = entries

    val nextInstanceId = AtomicLong(0L)

    /**
     * One open trace: the token it belongs to, the trace itself and the time the page started
     * (on the trace clock, in milliseconds). ready holds the first readiness the page reported.
     */
    class PageEntry(
        val token: PagePerformanceToken,
        val delegate: PageRequestToken2,
        val firstVisibleNanos: Long
    ) {
        var ready: PageReadiness.Ready? = null
        val request: PageRequestToken2 get() = delegate
        val startedAt: Long get() = firstVisibleNanos
    }

    /** Trace clock reading for a page start; null when the clock can't be read. */
    fun startMarkerNanos(): Long? = runCatching { PerfClock.nowMillis() }.getOrNull()

    /** Trace clock reading for a page end; null when the clock can't be read. */
    fun clockNanos(): Long? = runCatching { PerfClock.nowMillis() }.getOrNull()

    /** The entry of this exact token, when it is registered for this page. */
    fun entryFor(page: PerformancePage, token: PagePerformanceToken): PageEntry? = synchronized(lock) {
        entries[token.instanceId]?.takeIf { it.token === token && token.page == page }
    }

    /** True while this exact token still owns its entry. */
    fun isCurrent(token: PagePerformanceToken): Boolean = synchronized(lock) {
        entries[token.instanceId]?.token === token
    }

    /** A saved token is reused only while it owns its entry and its trace is still open. */
    fun isReusable(token: PagePerformanceToken): Boolean {
        val entry = synchronized(lock) { entries[token.instanceId]?.takeIf { it.token === token } } ?: return false
        return runCatching { PerformanceFacade.isTraceActive(entry.delegate) }.getOrDefault(false)
    }

    fun canReuse(token: PagePerformanceToken): Boolean = isReusable(token)

    /**
     * Drops the token's entry; a trace that never became ready is abandoned as a page dispose.
     */
    fun release(page: PerformancePage, token: PagePerformanceToken) {
        val entry = synchronized(lock) {
            val current = entries[token.instanceId]?.takeIf { it.token === token } ?: return
            entries.remove(token.instanceId)
            current
        }
        if (entry.ready == null) {
            val now = clockNanos() ?: return
            runCatching {
                PerformanceFacade.abandonPageDispose(entry.delegate, now, mapOf("page" to page.wireName))
            }
        }
    }
}
