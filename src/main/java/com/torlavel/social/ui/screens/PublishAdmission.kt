/*
 * Runs the publish admission for one feed card and, once admitted, clears the card's transient UI
 * and starts auto-connect. runDiscoverPublishAdmission gets the view model's admission evaluation,
 * a live AutoConnectEntryCheck and three callbacks. The callbacks record success in a local flag,
 * raise the publish guide, or show a network toast. The function goes on only if that flag is true
 * when the call returns.
 */
package com.torlavel.social.ui.screens

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel
import com.torlavel.social.viewmodel.discover.UserFeedsState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun publishAdmission(
    targetUserId: String?,
    viewModel: DiscoverViewModel,
    pagerState: PagerState,
    recommendReasonVisibilityGate: DiscoverRecommendReasonConfig,
    feed: UserFeedUiModel,
    socialMainViewModel: SocialMainViewModel,
    batchId: String,
    atTop: Boolean,
    ownerId: String?,
    currentPageIndex: Int,
    showPublishGuide: MutableState<Boolean>,
    context: Context,
    demandCardExpandedUserId: MutableState<String?>,
    recommendReasonVisibleUserId: MutableState<String?>,
    feedsState: State<UserFeedsState>,
    autoConnectChromeStartingUserId: MutableState<String?>,
    autoConnectChromeHasEnteredSession: MutableState<Boolean>
) {
    // Starts false; only SetAutoConnectEntryAllowed, passed as onAllowed, sets it to true.
    val allowed = Ref.BooleanRef()
    runDiscoverPublishAdmission(
        produceEffect = { viewModel.evaluateAutoConnectEntryAdmission(targetUserId.orEmpty()) },
        isAllowed = AutoConnectEntryCheck(
            socialMainViewModel,
            viewModel,
            pagerState,
            ownerId,
            targetUserId,
            batchId,
            currentPageIndex
        ),
        onAllowed = SetAutoConnectEntryAllowed(allowed),
        onBlocked = ShowPublishGuideSetter(showPublishGuide),
        onFailed = NetworkErrorToast(context)
    )
    if (!allowed.element) return

    // Let the expanded demand card collapse before auto-connect starts.
    if (demandCardExpandedUserId.value == targetUserId) {
        demandCardExpandedUserId.value = null
        // Waits 300 ms for the collapse, then returns if the pager now shows another user, using
        // the same wrapped index as AutoConnectEntryCheck.
        delay(300L)
        val stillTarget = viewModel.userFeedsState.value.let {
            it.userFeeds.getOrNull(pagerState.currentPage % (it.userFeeds.size + 1))
        }?.userProfile?.userID == targetUserId
        if (!stillTarget) return
    }

    // Hides the recommend reason and drops any pending one, recording this user as the last shown
    // one; a null user ID leaves lastShownUserId unchanged.
    recommendReasonVisibleUserId.value = null
    val shownUserId = feed.userProfile.userID
    if (shownUserId != null) {
        recommendReasonVisibilityGate.lastShownUserId = shownUserId
    }
    recommendReasonVisibilityGate.pendingUserId = null
    recommendReasonVisibilityGate.pendingReason = null
    recommendReasonVisibilityGate.pendingBatchId = null
    socialMainViewModel.markDiscoverRecommendReasonShown(feed.userProfile.userID)
    // The chrome's starting user is set, and its entered-session flag reset, only while the guide
    // prompt is not shown.
    if (!readDiscoverUiModel(feedsState).showAutoConnectGuidePrompt) {
        autoConnectChromeStartingUserId.value = feed.userProfile.userID
        autoConnectChromeHasEnteredSession.value = false
    }
    viewModel.onAutoConnectEntryClick(feed.userProfile.userID, batchId, atTop)
}
