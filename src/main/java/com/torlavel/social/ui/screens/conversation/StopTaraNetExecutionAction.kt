/*
 * Adapts the view model's stopTaraNetExecution call into a no-argument callback.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class StopTaraNetExecutionAction(
  private val model: ConversationDetailViewModel,
) : () -> Unit {
  override fun invoke() {
    model.stopTaraNetExecution()
  }
}
