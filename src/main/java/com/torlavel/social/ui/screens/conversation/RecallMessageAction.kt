/*
 * Recalls a long-pressed message in the session the menu was opened for. The recall request and
 * the clearing of the menu state both run inside the block handed to afterDismiss.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class RecallMessageAction(
  private val afterDismiss: (() -> Unit) -> Unit,
  private val viewModel: ConversationDetailViewModel,
  private val menuSessionId: String,
  private val info: ConversationMessageLongClickInfo,
  private val longClickInfo: MutableState<ConversationMessageLongClickInfo?>,
) : () -> Unit {
  override fun invoke() {
    // Both steps are deferred to afterDismiss, so when they run, and whether they run, depends on
    // that function.
    afterDismiss {
      viewModel.requestRecall(menuSessionId, info.message.id)
      longClickInfo.value = null
    }
  }
}
