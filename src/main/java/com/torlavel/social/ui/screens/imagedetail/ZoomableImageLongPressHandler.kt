/*
 * Forwards a long press to the callback read from Compose State at press time, but only after the
 * origin image has loaded.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal class ZoomableImageLongPressHandler(
    private val isOriginSuccess: Boolean,
    private val currentOnLongPress: State<() -> Unit>
) : (Offset) -> Unit {
  override fun invoke(tap: Offset) {
    if (isOriginSuccess) {
      val longPressHandler = currentOnLongPress.value
      longPressHandler()
    }
  }
}
