/*
 * Wraps the view model's clearQuote call as a no-argument function object that a screen callback
 * can invoke directly.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class ClearQuoteAction(
  private val model: ConversationDetailViewModel,
) : () -> Unit {
  override fun invoke() {
    model.clearQuote()
  }
}
