/*
 * Applies one state-held value as both horizontal and vertical scale of a graphics layer.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class FoldAvatarGraphicsLayer(
    private val foldAvatarScale: State<Float>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // The State is read at invoke time rather than construction, so each layer update uses the
        // current scale.
        scope.scaleX = foldAvatarScale.value
        scope.scaleY = foldAvatarScale.value
    }
}
