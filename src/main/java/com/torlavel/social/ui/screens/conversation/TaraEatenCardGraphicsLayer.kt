/*
 * Copies the card's current alpha and one scale value onto a graphics layer, with the same scale
 * on X and Y so the card resizes without distortion.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class TaraEatenCardGraphicsLayer(
    private val cardAlpha: State<Float>,
    private val cardScale: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = cardAlpha.value
        scope.scaleX = cardScale.value
        scope.scaleY = cardScale.value
    }
}
