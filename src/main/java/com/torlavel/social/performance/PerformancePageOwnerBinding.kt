/*
 * Maps each owner id and page pair to its latest token in one shared map, and every method is
 * synchronized on the object. Registering again replaces the older token. Resolve returns the
 * first token that the isCurrent check accepts, taking pages in the allowed set's iteration order,
 * or null.
 */
package com.torlavel.social.performance

import java.util.LinkedHashMap

internal object PerformancePageOwnerBinding {
    internal const val SAVED_STATE_OWNER_ID_KEY = "ws80.performance.owner_id"

    private data class OwnerPage(val ownerId: String, val page: PerformancePage)

    private val visits = LinkedHashMap<OwnerPage, PagePerformanceToken>()

    @Synchronized
    fun register(ownerId: String, token: PagePerformanceToken) {
        visits[OwnerPage(ownerId, token.page)] = token
    }

    @Synchronized
    fun remove(ownerId: String, token: PagePerformanceToken) {
        val key = OwnerPage(ownerId, token.page)
        // The identity check stops a stale token from removing a newer one.
        if (visits[key] === token) {
            visits.remove(key)
        }
    }

    @Synchronized
    fun clear() {
        visits.clear()
    }

    @Synchronized
    fun resolve(
        ownerId: String,
        allowedPages: Set<PerformancePage>,
        isCurrent: (PagePerformanceToken) -> Boolean
    ): PagePerformanceToken? {
        for (page in allowedPages) {
            val token = visits[OwnerPage(ownerId, page)] ?: continue
            if (isCurrent(token)) return token
        }
        return null
    }
}
