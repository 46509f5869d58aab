/*
 * Turns on clipping for a graphics layer, so content drawn outside the layer's shape is cut off.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object ClipLayerBlock : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.clip = true
    }
}
