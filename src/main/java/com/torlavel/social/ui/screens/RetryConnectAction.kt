package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.message.MessageViewModel

/**
 * Wraps retryConnect as a plain class so the callback can be passed around as an object.
 */
internal class RetryConnectAction(
  private val model: MessageViewModel,
) : () -> Unit {
  override fun invoke() {
    model.retryConnect()
  }
}
