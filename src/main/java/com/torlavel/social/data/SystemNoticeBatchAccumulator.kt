/*
 * Gathers pages of server notices up to a fixed cap, keeping from each page only what still fits
 * and reporting the split; reads return a copied snapshot.
 */
package com.torlavel.social.data

import app.social.model.ServerNotice

internal class SystemNoticeBatchAccumulator(
    private val maxCount: Int,
) {
    private val collectedNotices = mutableListOf<ServerNotice>()

    init {
        // A cap of zero or below throws IllegalArgumentException.
        require(maxCount > 0)
    }

    fun append(page: List<ServerNotice>): SystemNoticeBatchAppendResult {
        // With cap 5, 3 held and a page of 4: 2 accepted, 2 deferred, reachedLimit true.
        val remainingCapacity = (maxCount - collectedNotices.size).coerceAtLeast(0)
        val acceptedPage = page.take(remainingCapacity)
        collectedNotices += acceptedPage
        return SystemNoticeBatchAppendResult(
            acceptedCount = acceptedPage.size,
            deferredCount = page.size - acceptedPage.size,
            reachedLimit = collectedNotices.size >= maxCount,
        )
    }

    val notices: List<ServerNotice>
        get() = collectedNotices.toList()

    val size: Int
        get() = collectedNotices.size
}
