/*
 * Handles a tap on the overlay. Taps outside the band from topSpace to the current card height
 * either hide the overlay or animate offsetY back to 0 over 300 ms.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DemandCardOverlayTapHandler(
    private val topSpace: Float,
    private val cardHeightPx: MutableState<Float>,
    private val isVisible: Boolean,
    private val onVisibilityChange: (Boolean) -> Unit,
    private val offsetY: Animatable<Float, AnimationVector1D>,
    private val coroutineScope: CoroutineScope
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // cardHeightPx is read at tap time, so later height changes count. With topSpace 40 and
        // height 600, y 20 or 650 is outside, while y 300 is ignored.
        val isTapOutside =
            offset.y > cardHeightPx.value || offset.y < topSpace
        if (isTapOutside) {
            // A visible overlay is hidden. A hidden overlay that is dragged down is first animated
            // back rather than hidden again.
            when {
                isVisible -> onVisibilityChange(false)
                offsetY.value > 0f -> coroutineScope.launch {
                    offsetY.animateTo(
                        targetValue = 0f,
                        animationSpec = tween(durationMillis = 300)
                    )
                }
                else -> onVisibilityChange(false)
            }
        }
    }
}
