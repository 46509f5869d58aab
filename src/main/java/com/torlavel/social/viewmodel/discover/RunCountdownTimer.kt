/*
 * Runs the discover countdown against a refresh deadline in epoch seconds. It publishes the
 * remaining seconds to _countdownState each second and keeps the view model's nextRefreshTime in
 * step, with -1 meaning no countdown is pending. When the countdown ends, it either stops or
 * refreshes the feeds, depending on the content source.
 */
package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

internal suspend fun DiscoverViewModel.runCountdownTimer(
    scope: CoroutineScope,
    discoverContentSource: DiscoverContentSource,
    nextRefreshTime: Long,
    settingInterval: Long
) {
    val currentTimeSeconds = System.currentTimeMillis() / 1000
    val initialRemaining = nextRefreshTime - currentTimeSeconds
    // Example: with a deadline 30 s in the past and an interval of 600, cache fallback gives 0 and
    // finished, while other sources give 600 remaining.
    val projection = if (discoverContentSource == DiscoverContentSource.CacheFallback) {
        val remainingSeconds = initialRemaining.coerceAtLeast(0L)
        DiscoverCountdownProjection(
            remainingSeconds = remainingSeconds,
            totalDurationSeconds = settingInterval,
            isFinished = remainingSeconds == 0L,
            refreshWhenFinished = false
        )
    } else {
        // An already passed refresh time restarts with a full interval
        val effectiveRemaining = if (initialRemaining < 0) settingInterval else initialRemaining
        DiscoverCountdownProjection(
            remainingSeconds = effectiveRemaining.coerceAtLeast(0L),
            totalDurationSeconds = settingInterval,
            isFinished = effectiveRemaining <= 0L,
            refreshWhenFinished = true
        )
    }
    // Recomputed from the current time so that a restarted interval gets a real deadline.
    this@runCountdownTimer.nextRefreshTime =
        if (projection.remainingSeconds > 0L) currentTimeSeconds + projection.remainingSeconds else -1L
    _countdownState.update { current ->
        current.copy(
            totalDuration = projection.totalDurationSeconds,
            remainingSeconds = projection.remainingSeconds,
            isFinished = projection.isFinished
        )
    }
    if (projection.isFinished) {
        return
    }
    var remaining = projection.remainingSeconds
    while (scope.isActive && remaining > 0) {
        _countdownState.update { current ->
            current.copy(
                remainingSeconds = remaining
            )
        }
        // Ticks by counting rather than re-reading the clock, so any overrun in delay lengthens
        // the countdown.
        delay(1000)
        remaining--
    }
    _countdownState.update { current ->
        current.copy(
            remainingSeconds = 0L,
            isFinished = true
        )
    }
    this@runCountdownTimer.nextRefreshTime = -1L
    if (!projection.refreshWhenFinished) {
        return
    }
    // Loads at once only when curPageIndex equals the feed count; otherwise it flags a pending
    // refresh.
    if (this.curPageIndex == _userFeedsState.value.userFeeds.size) {
        loadFeeds()
    } else {
        _needsRefresh.value = true
    }
}
