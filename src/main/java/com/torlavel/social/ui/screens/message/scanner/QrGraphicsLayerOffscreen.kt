/*
 * Graphics-layer block that sets offscreen compositing, so blend modes drawn in the layer, such as
 * Clear, act only within its buffer.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

private object QrGraphicsLayerOffscreen : (GraphicsLayerScope) -> Unit {
    override fun invoke(receiver: GraphicsLayerScope) {
        receiver.compositingStrategy = CompositingStrategy.Offscreen
    }
}
