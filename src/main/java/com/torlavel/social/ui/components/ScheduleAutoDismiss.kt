package com.torlavel.social.ui.components

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Hides the message after displayDuration, then after animationDuration removes its dismiss job
 * and drops it from the message list.
 */
private suspend fun ContextualToastManager.scheduleAutoDismiss(message: ToastMessage) {
  delay(displayDuration)
  message.isVisible.value = false
  delay(animationDuration)
  dismissJobs.remove(message.id)?.cancel()
  mutableMessages.update { current ->
    current.filterNot { it.id == message.id }
  }
}
