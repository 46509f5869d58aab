/*
 * Graphics-layer block that applies the current entrance frame's scale, alpha and vertical offset
 * to the card. It reads both states inside the layer block.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class EntranceLayerBlock(
    private val motionFrame: MutableState<IdentityCardMotionFrame>,
    private val cardHeightPx: MutableFloatState,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layerScope: GraphicsLayerScope) {
        // Offscreen compositing fades the card as one flattened layer rather than fading each
        // drawn element on its own.
        layerScope.compositingStrategy = CompositingStrategy.Offscreen
        layerScope.scaleX = motionFrame.value.entranceScale
        layerScope.scaleY = motionFrame.value.entranceScale
        layerScope.alpha = motionFrame.value.entranceAlpha
        // The offset is stored in card heights, so 0.1 on a 500px-tall card moves it down 50px.
        layerScope.translationY = motionFrame.value.entranceTranslationCardHeights *
            cardHeightPx.floatValue
    }
}
