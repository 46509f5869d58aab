/*
 * Forwards the observation toggle's new Boolean value straight to the view model's
 * setTaraObservationEnabled.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class TaraObservationEnabledChangeAction(
  private val viewModel: ConversationDetailViewModel,
) : (Boolean) -> Unit {
  override fun invoke(value: Boolean) {
    viewModel.setTaraObservationEnabled(value)
  }
}
