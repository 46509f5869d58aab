/*
 * Copies the animated alpha's current value into a graphics layer whenever the layer block runs,
 * so the layer's opacity follows that animation.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

class AlphaGraphicsBlock(
    private val animatedAlpha: Animatable<Float, AnimationVector1D>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = animatedAlpha.value
    }
}
