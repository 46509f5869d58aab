/*
 * Renders one conversation row in helping mode and routes its taps by the row swipe state. On a
 * tap, resolveTapDisposition gets the currently expanded row id and this row's action room id. It
 * decides whether the tap only collapses the open row, collapses and then opens the read-only
 * helping conversation, or just navigates. An avatar tap always collapses the row before opening
 * that user's profile.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.LegacyConversationReadonlyHeaderKind
import com.torlavel.social.ui.navigation.LegacyConversationReadonlyRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot
import com.torlavel.social.viewmodel.conversation.ConversationSwipeRowTapDisposition
import com.torlavel.social.viewmodel.conversation.resolveTapDisposition

/**
 * swipePresentation is read inside the tap lambda, so the decision uses the expanded row id at tap
 * time, not the one at composition.
 */
private class ConversationBoxActionRow(
    private val item: ConversationListItem,
    private val swipePresentation: State<ConversationSwipePresentationSnapshot>,
    private val swipeState: ConversationRowExpansionController,
    private val navController: NavController,
) : @Composable (ConversationActionState?) -> Unit {
    @Composable
    override fun invoke(actionState: ConversationActionState?) {
        // actionsEnabled is true only with a null action state. contentMasked needs an action
        // state whose roomItemId equals the expanded row id: with expanded "a" and roomItemId "a"
        // the row is masked, and with a null action state it never is.
        ConversationItemRow(
            item = item,
            isHelping = true,
            onClick = {
                when (resolveTapDisposition(swipePresentation.value.expandedRowId, actionState?.roomItemId)) {
                    // Only collapses the expanded row, and no navigation happens on this tap.
                    ConversationSwipeRowTapDisposition.CloseOnly -> {
                        swipeState.collapseRow()
                    }
                    // Collapses first, then navigates with the same route the fallback branch
                    // builds.
                    ConversationSwipeRowTapDisposition.CloseAndNavigate -> {
                        swipeState.collapseRow()
                        navController.navigateWithDefaultDelay(
                            LegacyConversationReadonlyRoute(
                                roomId = item.inbox.itemId,
                                isHelping = true,
                                title = item.display.title,
                                headerKind = LegacyConversationReadonlyHeaderKind.Helping,
                            )
                        )
                    }
                    else -> {
                        // Covers every other disposition: it navigates directly and leaves the
                        // swipe state as it is.
                        navController.navigateWithDefaultDelay(
                            LegacyConversationReadonlyRoute(
                                roomId = item.inbox.itemId,
                                isHelping = true,
                                title = item.display.title,
                                headerKind = LegacyConversationReadonlyHeaderKind.Helping,
                            )
                        )
                    }
                }
            },
            onAvatarClick = { userId ->
                swipeState.collapseRow()
                navController.navigateWithDefaultDelay(
                    UserProfileRoute(userId = userId)
                )
            },
            actionsEnabled = actionState == null,
            contentMasked = actionState != null &&
                swipePresentation.value.expandedRowId == actionState.roomItemId,
        )
    }
}
