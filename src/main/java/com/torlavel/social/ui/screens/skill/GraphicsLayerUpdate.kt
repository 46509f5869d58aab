/*
 * Copies the current values of two animatables into a graphics layer, so an entry's horizontal
 * offset and opacity follow those animations.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Apply layer values for an entry item. */
private class GraphicsLayerUpdate(
    private val xOffset: Animatable<Float, AnimationVector1D>,
    private val alpha: Animatable<Float, AnimationVector1D>
) : (GraphicsLayerScope) -> Unit {

    override fun invoke(scope: GraphicsLayerScope) {
        // translationX is in pixels, so xOffset must hold pixel values.
        scope.translationX = xOffset.value
        scope.alpha = alpha.value
    }
}
