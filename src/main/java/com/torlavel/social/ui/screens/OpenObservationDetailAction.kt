/*
 * Handles a tap that opens the observation detail screen. If a conversation row is swiped open,
 * the tap only closes that swipe and goes nowhere. Otherwise it cancels any pending conversation
 * open and then navigates to the detail route.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.OsDetailRoute
import com.torlavel.social.ui.screens.chat.osdetail.OsDetailTab
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot
import com.torlavel.social.viewmodel.message.MessageViewModel

internal class OpenObservationDetailAction(
  private val socialMainViewModel: SocialMainViewModel,
  private val pendingConversationNavigation: InvalidationJobHolder,
  private val viewModel: MessageViewModel,
  private val navController: NavController,
  private val swipePresentation: State<ConversationSwipePresentationSnapshot>,
  private val taraObservationUnreadCount: State<Int>,
) : () -> Unit {
  override fun invoke() {
    // A non-null expandedRowId means some row's swipe is open, so this tap is spent closing it.
    if (swipePresentation.value.expandedRowId != null) {
      socialMainViewModel.closeConversationSwipeForScroll()
      return
    }
    pendingConversationNavigation.invalidateAndCancelPending(
      InvalidatePendingOpenAction(viewModel)
    )
    navController.navigate(
      OsDetailRoute(
        if (taraObservationUnreadCount.value > 0) {
          OsDetailTab.OBSERVATION.value
        } else {
          OsDetailTab.STATE.value
        }
      )
    )
  }
}
