/*
 * Decides whether the feed red dot should show. It shows only when filterState reports hasNew, its
 * lastMomentId has not been seen, and its stateSeq is not at or below the suppressed sequence.
 * hasAuthorityNew keeps the raw hasNew either way.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.MomentFeedFilterStateEntity
import com.torlavel.social.data.local.entities.MomentFeedPageStateEntity
import app.social.model.MomentFeedRedDotState

internal object MomentFeedRedDotPolicy {
    fun derive(
        filterState: MomentFeedFilterStateEntity?,
        pageState: MomentFeedPageStateEntity?,
        firstMomentId: String?,
    ): MomentFeedRedDotState {
        val hasNew = filterState?.hasNew ?: false
        val stateSeq = filterState?.stateSeq
        val suppressedStateSeq = pageState?.displayRedDotSuppressStateSeq
        // A lastMomentId counts as seen only if it is nonblank and equals the first card's id or
        // pageState's lastSeenMomentId.
        val seenCurrentSnapshot =
            !filterState?.lastMomentId.isNullOrBlank() &&
                (
                    firstMomentId == filterState.lastMomentId ||
                        pageState?.lastSeenMomentId == filterState.lastMomentId
                )
        // Both numbers are needed. For example, stateSeq 5 with suppressed 5 or 7 hides the dot,
        // while stateSeq 6 with suppressed 5 does not.
        val suppressedByStateSeq = stateSeq != null && suppressedStateSeq != null && stateSeq <= suppressedStateSeq
        return MomentFeedRedDotState(
            hasAuthorityNew = hasNew,
            shouldShow = hasNew && !seenCurrentSnapshot && !suppressedByStateSeq,
            avatarUrls = filterState?.avatarUrls,
            stateSeq = stateSeq,
            lastMomentId = filterState?.lastMomentId,
            suppressedStateSeq = suppressedStateSeq,
        )
    }
}
