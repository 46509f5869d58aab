/*
 * Flow collector that calls onInteraction with "list_drag" once per drag start; drag stops,
 * cancels and all other interactions are ignored.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.flow.FlowCollector

private class DragInteractionCollector(
    private val onInteraction: (String) -> Unit
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        if (value is DragInteraction.Start) {
            onInteraction("list_drag")
        }
    }
}
