/*
 * Acts on a tapped share card in a conversation. An activity-page card is handed to the view model
 * for admission inside a coroutine and launched only if a request comes back. Any other card needs
 * a profile: the handler first tries to pop back to that profile and otherwise pushes a new
 * profile route. When the navigation helper reports a profile return, the conversation is finished
 * before the open runs.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.android.cs_service.track.EntryType
import com.torlavel.social.foundation.h5.H5LaunchRequest
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.ui.navigation.ConversationNavigation
import com.torlavel.social.ui.navigation.UserProfileEntryScene
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.launch

@Suppress("LongParameterList")
internal class ShareClickHandler(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val navController: NavController,
    private val fullScreen: Boolean,
    private val sourceContextType: Int?,
    private val finishConversationThen: (() -> Unit) -> Unit,
    private val viewModel: ConversationDetailViewModel,
    private val onH5LaunchRequested: (H5LaunchRequest) -> Unit,
    private val context: Context,
    private val state: State<ConversationDetailState>,
) : (ConversationShareCardContent) -> Unit {
    override fun invoke(share: ConversationShareCardContent) {
        if (share.entryType == EntryType.ActivityPage.value) {
            // An activity-page card without page data does nothing.
            val activityPage = share.activityPage ?: return
            coroutineScope.launch {
                val request = viewModel.admitH5ActivityPage(activityPage)
                if (request != null) onH5LaunchRequested(request)
            }
            // Returning here keeps activity-page cards out of the profile path below.
            return
        }
        val profile = share.profile ?: return
        val demand = share.demand
        // A shared demand's snapshot id marks the share as a demand handoff; with no demand this
        // is null, so the route gets no entry id and the default scene.
        val sharedDemandId = demand?.snapshotId
        val openProfile = {
            val handled = ConversationNavigation.popBackToProfile(
                navController = navController,
                fullScreen = fullScreen,
                sourceContextType = sourceContextType,
                settingsTargetUserId = state.value.settingsTargetUserId,
                userId = profile.userID,
                demandSnapshotId = sharedDemandId,
            )
            if (!handled) {
                // When popBackToProfile does not report the share as handled, a new profile route
                // is pushed after the default delay.
                navController.navigateWithDefaultDelay(
                    UserProfileRoute(
                        userId = profile.userID,
                        skipInitialUserInfoRefresh = false,
                        sharedDemandEntryId = share.entryId.takeIf { sharedDemandId != null },
                        sharedDemandSnapshotId = sharedDemandId,
                        entryScene = if (sharedDemandId != null) {
                            UserProfileEntryScene.SHARED_DEMAND_HANDOFF
                        } else {
                            UserProfileEntryScene.DEFAULT
                        },
                    )
                )
            }
        }
        if (ConversationNavigation.isProfileReturn(
                navController = navController,
                fullScreen = fullScreen,
                sourceContextType = sourceContextType,
                settingsTargetUserId = state.value.settingsTargetUserId,
                userId = profile.userID,
            )
        ) {
            // The open is passed as a callback here, so it runs only after the conversation
            // finishes.
            finishConversationThen(openProfile)
        } else {
            openProfile()
        }
    }
}
