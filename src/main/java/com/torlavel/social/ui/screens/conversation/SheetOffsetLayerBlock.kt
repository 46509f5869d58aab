/*
 * Applies the sheet's current drag offset as a vertical translation in the graphics layer, so the
 * sheet follows the finger without relayout.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class SheetOffsetLayerBlock(
    private val sheetDragOffsetY: MutableState<Float>,
) : GraphicsLayerBlock {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.translationY = sheetDragOffsetY.value
    }
}
