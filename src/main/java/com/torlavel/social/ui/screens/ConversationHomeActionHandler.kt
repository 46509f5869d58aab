/*
 * Routes a conversation-home action picked on a swiped row to the view models. Hide needs
 * confirmation first, and only then arms the optional row-position tracker and performs the hide.
 * MarkRead and MarkUnread finish the swipe and then perform the action. Every other action is
 * ignored.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.message.MessageViewModel

internal class ConversationHomeActionHandler(
  private val socialMainViewModel: SocialMainViewModel,
  private val hideReflowWitness: RowObservationTracker?,
  private val viewModel: MessageViewModel,
  private val conversationHomeRowIds: List<String>,
) : (ConversationActionState, ConversationHomeAction) -> Unit {
  override fun invoke(actionState: ConversationActionState, action: ConversationHomeAction) {
    when (action) {
      ConversationHomeAction.Hide -> {
        // A false result here stops the hide entirely, so the tracker stays unarmed and the
        // message view model is never called.
        if (!socialMainViewModel.requestConversationHideConfirmation(actionState.roomItemId)) {
          return
        }
        // Arming comes before the hide is performed, so the tracker gets the row order as it stood
        // beforehand.
        hideReflowWitness?.arm(
          targetRowId = actionState.roomItemId,
          orderedRowIds = conversationHomeRowIds,
        )
        viewModel.performConversationHomeAction(actionState, action)
      }
      ConversationHomeAction.MarkRead,
      ConversationHomeAction.MarkUnread -> {
        socialMainViewModel.completeConversationSwipeAction()
        viewModel.performConversationHomeAction(actionState, action)
      }
      else -> Unit
    }
  }
}
