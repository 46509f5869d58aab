/*
 * Scrolls the discover feed so that the moment named by an auto-connect Like suggestion sits near
 * the top, and marks that moment as highlighted in place of any highlighted skill.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.social.model.Moment as MomentItem
import com.torlavel.social.autoconnect.AutoConnectFeedPositions
import com.torlavel.social.autoconnect.AutoConnectTerminalKind
import com.torlavel.social.autoconnect.DiscoverAutoConnectTerminalSuggestion
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

internal suspend fun scrollToAutoConnectMoment(
    likeTargetMomentId: String?,
    terminalSuggestion: DiscoverAutoConnectTerminalSuggestion,
    currentFeedMoments: List<MomentItem>?,
    roomFeed: UserFeedUiModel,
    userId: String,
    listState: LazyListState,
    selectedMomentTopClearancePx: Int,
    highlightedSkillId: MutableState<String?>,
    highlightedMomentId: MutableState<String?>,
) {
    if (likeTargetMomentId == null) return
    // Only Like suggestions point at a moment, so other kinds leave both the scroll position and
    // the highlight untouched.
    if (terminalSuggestion.kind != AutoConnectTerminalKind.Like) return
    val moments = currentFeedMoments.orEmpty()
    // A null index means the moment is not in the loaded feed, and the function returns without
    // changing anything.
    val feedIndex = AutoConnectFeedPositions.momentIndexInFeed(
        feed = roomFeed,
        moments = moments,
        momentId = likeTargetMomentId,
    ) ?: return
    // The highlight is set before the suspending scroll, so it stays even if the scroll is
    // cancelled.
    highlightedSkillId.value = null
    highlightedMomentId.value = likeTargetMomentId
    // A negative offset stops the item below the top by the clearance; for example, 48 leaves 48px
    // free above the moment.
    listState.animateScrollToItem(feedIndex, -selectedMomentTopClearancePx)
}
