/*
 * Adapts the view model's loadNewerSearchLandingMessages call into a no-argument callback for the
 * conversation screen.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class LoadNewerSearchLandingMessagesAction(
  private val model: ConversationDetailViewModel,
) : () -> Unit {
  override fun invoke() {
    model.loadNewerSearchLandingMessages()
  }
}
