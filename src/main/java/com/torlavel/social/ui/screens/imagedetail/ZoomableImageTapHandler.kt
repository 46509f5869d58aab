/*
 * Toggles zoom on a tap, but only once the origin image has loaded. If the image is already
 * zoomed, scale and offset spring back to 1 and zero. Otherwise it zooms toward the tapped point,
 * using computeImageRect and computeZoomOffset on the painter and current container size.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class ZoomableImageTapHandler(
    private val isOriginSuccess: Boolean,
    private val scope: CoroutineScope,
    private val scale: Animatable<Float, AnimationVector1D>,
    private val originPainter: AsyncImagePainter,
    private val offset: Animatable<Offset, AnimationVector2D>,
    private val containerSizeState: MutableState<IntSize>
) : (Offset) -> Unit {
  override fun invoke(tap: Offset) {
    if (!isOriginSuccess) return
    // The work runs in a coroutine launched in scope, so invoke returns at once while the
    // animations play.
    val onDoubleTap: (Offset) -> Unit = { doubleTapOffset ->
      scope.launch {
        // Any scale above 1 counts as zoomed in, and a scale of exactly 1 zooms in.
        if (scale.value > 1f) {
          // Already zoomed in: animate back to the initial state.
          coroutineScope {
            launch { scale.animateTo(1f, spring()) }
            launch { offset.animateTo(Offset.Zero, spring()) }
          }
        } else {
          val originRect = computeImageRect(originPainter, containerSizeState.value)
          val targetScaleX = containerSizeState.value.width / originRect.width
          val targetScaleY = containerSizeState.value.height / originRect.height
          // The image is scaled until it fills both axes, with a minimum of 2. For example, a
          // 1000x2000 container with a 1000x500 image rect gives factors of 1 and 4, so the target
          // is 4.
          val targetScale = maxOf(2f, maxOf(targetScaleX, targetScaleY))
          val maxOffset =
              computeZoomOffset(targetScale, originPainter, containerSizeState.value)
          val centerX = containerSizeState.value.width / 2f
          val centerY = containerSizeState.value.height / 2f
          // Shifts so that the tapped point moves toward the centre. For example, a tap at x=200
          // in width 1000 at scale 4 gives (500-200)*3=900, before clamping.
          val targetOffsetX = (centerX - doubleTapOffset.x) * (targetScale - 1f)
          val targetOffsetY = (centerY - doubleTapOffset.y) * (targetScale - 1f)
          val clampedOffset =
              Offset(
                  targetOffsetX.coerceIn(-maxOffset.x, maxOffset.x),
                  targetOffsetY.coerceIn(-maxOffset.y, maxOffset.y),
              )
          // coroutineScope waits for both parallel animations, so the launched job ends only when
          // both finish.
          coroutineScope {
            launch { scale.animateTo(targetScale, spring()) }
            launch { offset.animateTo(clampedOffset, spring()) }
          }
        }
      }
    }
    onDoubleTap(tap)
  }
}
