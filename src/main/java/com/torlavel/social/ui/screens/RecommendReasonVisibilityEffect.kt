/*
 * Decides, for each settled pager page, whether to show the recommend reason for that page's user.
 * The gate object holds the schedule: the user it targets, a show time and a dismiss time. Each
 * call first updates the gate and hides both overlays. When the page is settled and has a user, it
 * waits the idle delay, checks that the current time falls inside the gate window, marks the
 * reason shown, displays it for three seconds and clears the schedule.
 */
package com.torlavel.social.ui.screens

import android.os.SystemClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig

import kotlinx.coroutines.delay

private suspend fun recommendReasonVisibilityEffect(
    pair: Pair<Int, Boolean>,
    realCount: State<Int>,
    latestRecommendReasonFeedUserIds: State<List<String>>,
    recommendReasonVisibleUserId: MutableState<String?>,
    autoConnectAlreadyExploredPromptUserId: MutableState<String?>,
    recommendReasonVisibilityGate: DiscoverRecommendReasonConfig,
    recommendReasonIdleDelayMs: Long,
    socialMainViewModel: SocialMainViewModel
) {
    val (currentPage, isScrolling) = pair
    // The page wraps onto the real count; the result is null when there are no cards or the id
    // list is too short.
    val currentReasonUserId = if (realCount.value > 0) {
        latestRecommendReasonFeedUserIds.value.getOrNull(currentPage % realCount.value)
    } else {
        null
    }
    val now = SystemClock.uptimeMillis()

    // Any scroll drops the pending schedule.
    if (isScrolling) {
        recommendReasonVisibilityGate.lastShownMs = null
        recommendReasonVisibilityGate.lastDismissedMs = null
        recommendReasonVisibilityGate.shownUserId = null
    } else if (
        currentReasonUserId != null &&
        currentReasonUserId == recommendReasonVisibilityGate.targetUserId &&
        currentReasonUserId == recommendReasonVisibilityGate.reasonKey
    ) {
        // The reason was already shown for this user; don't schedule it again.
        recommendReasonVisibilityGate.lastShownMs = null
        recommendReasonVisibilityGate.lastDismissedMs = null
        recommendReasonVisibilityGate.shownUserId = null
    } else {
        recommendReasonVisibilityGate.reasonKey = currentReasonUserId
        recommendReasonVisibilityGate.shownUserId = currentReasonUserId
        // The window opens after idleDelayMs and stays open for visibleDurationMs: now 1000, idle
        // 500 and visible 3000 give 1500 to 4500.
        recommendReasonVisibilityGate.lastShownMs =
            now + recommendReasonVisibilityGate.idleDelayMs
        recommendReasonVisibilityGate.lastDismissedMs =
            recommendReasonVisibilityGate.lastShownMs!! +
                recommendReasonVisibilityGate.visibleDurationMs
    }

    // Both overlays hide on every page or scroll change before any new reason can appear.
    recommendReasonVisibleUserId.value = null
    autoConnectAlreadyExploredPromptUserId.value = null
    if (isScrolling || currentReasonUserId == null) {
        return
    }

    delay(recommendReasonIdleDelayMs)
    val delayNow = SystemClock.uptimeMillis()
    // True only when both times are set, the scheduled user is unset or matches, and the current
    // time lies in the range from the show time up to, but not including, the dismiss time.
    val canShow = recommendReasonVisibilityGate.lastShownMs?.let { shownMs ->
        recommendReasonVisibilityGate.lastDismissedMs?.let { dismissedMs ->
            (recommendReasonVisibilityGate.shownUserId == null ||
                recommendReasonVisibilityGate.shownUserId == currentReasonUserId) &&
                shownMs <= delayNow &&
                delayNow < dismissedMs
        }
    } == true
    if (canShow) {
        if (currentReasonUserId != null) {
            if (currentReasonUserId == recommendReasonVisibilityGate.shownUserId) {
                // Recording the target sends a later visit to this same page into the
                // already-shown branch above.
                recommendReasonVisibilityGate.targetUserId = currentReasonUserId
            }
        }
        socialMainViewModel.markDiscoverRecommendReasonShown(currentReasonUserId)
        recommendReasonVisibleUserId.value = currentReasonUserId
        delay(3_000L)
        // Leaves the reason visible if another user's reason replaced it.
        if (recommendReasonVisibleUserId.value == currentReasonUserId) {
            recommendReasonVisibleUserId.value = null
        }
        // Clears the schedule after display unless a newer call rescheduled it for another user.
        if (currentReasonUserId == null ||
            currentReasonUserId == recommendReasonVisibilityGate.shownUserId
        ) {
            recommendReasonVisibilityGate.lastShownMs = null
            recommendReasonVisibilityGate.lastDismissedMs = null
            recommendReasonVisibilityGate.shownUserId = null
        }
    }
}
