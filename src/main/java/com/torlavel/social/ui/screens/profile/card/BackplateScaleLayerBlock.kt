/*
 * Shrinks the card backplate by one fixed factor on both axes, as a graphics-layer block.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object BackplateScaleLayerBlock : (GraphicsLayerScope) -> Unit {
    override fun invoke(layerScope: GraphicsLayerScope) {
        layerScope.scaleX = 0.9708738f
        layerScope.scaleY = 0.9708738f
    }
}
