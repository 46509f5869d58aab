/*
 * Invoked with a batch id, it launches one publish admission coroutine for its feed card unless
 * the card is already busy. The signed-in user, the target user and the list position are captured
 * at tap time and handed to publishAdmission, which checks them again after the admission call.
 * The launched Job is stored in publishAdmissionJob, so later taps can see that it is still
 * active.
 */
package com.torlavel.social.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.android.basiclib.auth.UserManager
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel
import com.torlavel.social.viewmodel.discover.UserFeedsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class PublishAdmissionTrigger(
    private val feed: UserFeedUiModel,
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val publishAdmissionJob: MutableState<Job?>,
    private val showPublishGuide: MutableState<Boolean>,
    private val feedsState: State<UserFeedsState>,
    private val viewModel: DiscoverViewModel,
    private val pagerState: PagerState,
    private val recommendReasonVisibilityGate: DiscoverRecommendReasonConfig,
    private val socialMainViewModel: SocialMainViewModel,
    private val currentPageIndex: Int,
    private val context: Context,
    private val demandCardExpandedUserId: MutableState<String?>,
    private val recommendReasonVisibleUserId: MutableState<String?>,
    private val autoConnectChromeStartingUserId: MutableState<String?>,
    private val autoConnectChromeHasEnteredSession: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(batchId: String) {
        // The card counts as busy if the stored job is still active, the publish guide flag is
        // set, or the UI model shows the guide confirm. A second tap during the 300 ms collapse
        // delay is therefore ignored.
        val active = publishAdmissionJob.value?.isActive == true ||
            showPublishGuide.value ||
            readDiscoverUiModel(feedsState).showAutoConnectGuideConfirm
        if (!active) {
            // Captured now, so if the signed-in user changes, or is null or blank, before the
            // admission finishes, AutoConnectEntryCheck returns false.
            val ownerId = UserManager.getUserId()
            val targetUserId = feed.userProfile.userID
            // True only with the first item fully at the top: index 0 with offset 0 is true, and
            // index 0 with offset 12 is false.
            val atTop = listState.firstVisibleItemIndex == 0 &&
                listState.firstVisibleItemScrollOffset == 0
            publishAdmissionJob.value = coroutineScope.launch {
                publishAdmission(
                    targetUserId = targetUserId,
                    viewModel = viewModel,
                    pagerState = pagerState,
                    recommendReasonVisibilityGate = recommendReasonVisibilityGate,
                    feed = feed,
                    socialMainViewModel = socialMainViewModel,
                    batchId = batchId,
                    atTop = atTop,
                    ownerId = ownerId,
                    currentPageIndex = currentPageIndex,
                    showPublishGuide = showPublishGuide,
                    context = context,
                    demandCardExpandedUserId = demandCardExpandedUserId,
                    recommendReasonVisibleUserId = recommendReasonVisibleUserId,
                    feedsState = feedsState,
                    autoConnectChromeStartingUserId = autoConnectChromeStartingUserId,
                    autoConnectChromeHasEnteredSession = autoConnectChromeHasEnteredSession
                )
            }
        }
    }
}
