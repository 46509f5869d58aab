package com.torlavel.social.ui.screens.discover

internal class DiscoverRecommendReasonConfig(
    val idleDelayMs: Long = DISCOVER_RECOMMEND_REASON_IDLE_DELAY_MS,
    val visibleDurationMs: Long = DISCOVER_RECOMMEND_REASON_VISIBLE_DURATION_MS,
    initialReasonKey: String? = null,
    /**
     * The last user whose reason became visible; reset() leaves it as it is.
     */
    var lastShownUserId: String? = null
) {
    var reasonKey: String? = initialReasonKey
    /**
     * The note starts as the reason key and can be changed on its own afterwards.
     */
    var note: String? = initialReasonKey
    var targetUserId: String? = null
    /**
     * Null until the reason is first shown; the same holds for dismissal below.
     */
    var lastShownMs: Long? = null
    var lastDismissedMs: Long? = null
    var shownUserId: String? = null
    var pendingUserId: String? = null
    var pendingReason: String? = null
    var pendingBatchId: String? = null

    /**
     * Drops the pending show window and its target.
     */
    fun reset() {
        targetUserId = null
        lastShownMs = null
        lastDismissedMs = null
    }
}
