/*
 * Placement lambda for the conversation root's layout: given one measured child, it puts that
 * child at the top-left corner.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.layout.Placeable

/** Places the root's single child at the origin, at its own measured size. */
internal class ConversationRootPlacement(
    private val placeable: Placeable,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) { placeable.place(0, 0) }
    }
}
