/*
 * Snaps the sheet's drag offset back to zero, so that a cancelled drag leaves the sheet with no
 * translation.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

internal class ResetSheetOffset(
    private val sheetDragOffsetY: MutableState<Float>,
) : ZeroArgAction {
    override fun invoke() {
        sheetDragOffsetY.value = 0f
    }
}
