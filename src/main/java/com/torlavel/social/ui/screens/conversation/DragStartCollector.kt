/*
 * Marks a shared dragging state true on each drag start, then calls the drag-start and interaction
 * callbacks in that order.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class DragStartCollector(
    private val dragging: MutableState<Boolean>,
    private val onDragStart: () -> Unit,
    private val onInteraction: () -> Unit
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Other interactions, including drag stop, are ignored, so nothing here resets dragging.
        if (value is DragInteraction.Start) {
            dragging.value = true
            onDragStart()
            onInteraction()
        }
    }
}
