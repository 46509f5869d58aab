/*
 * Callable that invalidates a pending conversation open on the message view model when invoked.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

private class InvalidatePendingOpenCallback(
  private val model: MessageViewModel,
) : () -> Unit {
  override fun invoke() {
    model.invalidatePendingConversationOpen()
  }
}
