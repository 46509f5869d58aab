/*
 * Placement lambda for a custom layout that places its single measured child at the top-left, at
 * offset zero on both axes.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.layout.Placeable

private class ConversationPlacementBlock(
    private val placeable: Placeable
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            placeable.place(0, 0)
        }
    }
}
