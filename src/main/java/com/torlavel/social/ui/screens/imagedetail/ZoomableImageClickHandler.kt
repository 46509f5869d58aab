package com.torlavel.social.ui.screens.imagedetail

import android.os.SystemClock
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

internal class ZoomableImageClickHandler(
    private val lastTapTime: Ref.LongRef,
    private val onClick: () -> Unit
) : (Offset) -> Unit {
  override fun invoke(tap: Offset) {
    // elapsedRealtime is monotonic, so wall-clock changes cannot block or allow clicks.
    val now = SystemClock.elapsedRealtime()
    // Ignore clicks that come within one second of the previous one.
    if (now - lastTapTime.element < 1000L) return
    // Only accepted clicks reset the window.
    lastTapTime.element = now
    onClick()
  }
}
