/*
 * Callable that cancels any pending conversation open held by the given message view model.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

internal class InvalidatePendingOpenAction(
  private val model: MessageViewModel,
) : () -> Unit {
  override fun invoke() {
    model.invalidatePendingConversationOpen()
  }
}
