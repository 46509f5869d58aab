/*
 * Copies the current alpha and translateY values onto a graphics layer on each invocation. The
 * animatables are read inside the block, not captured when it is constructed, so each call uses
 * the latest values.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

private class TypewriterGraphicsLayer(
    private val alpha: Animatable<Float, AnimationVector1D>,
    private val translateY: Animatable<Float, AnimationVector1D>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layerScope: GraphicsLayerScope) {
        layerScope.alpha = alpha.value
        layerScope.translationY = translateY.value
    }
}
