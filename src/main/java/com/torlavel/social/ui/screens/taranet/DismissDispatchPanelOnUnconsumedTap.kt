/*
 * Calls onDismiss once per gesture when the pointer lifts and no child has consumed the up event.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.dismissDispatchPanelOnUnconsumedTap(onDismiss: () -> Unit) {
  awaitEachGesture {
    // This accepts presses that children already consumed, so only the release decides whether to
    // dismiss.
    awaitFirstDown(requireUnconsumed = false)
    val up = waitForUpOrCancellation()
    // 点击未被子组件消费时关闭面板
    if (up != null && !up.isConsumed) {
      onDismiss()
    }
  }
}
