/*
 * Watches a list's interaction flow and, when a drag starts, sets resetPending on the shared
 * viewport flags; other interactions are ignored.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import com.torlavel.social.ui.screens.message.ConversationViewportFlags
import kotlinx.coroutines.flow.FlowCollector

internal class DragInteractionCollector(val viewport: ConversationViewportFlags) : FlowCollector<Interaction> {

    override suspend fun emit(value: Interaction) {
        if (value is DragInteraction.Start) {
            val flags = viewport
            // A drag that starts while scrollPending is already set leaves resetPending unchanged.
            if (!flags.scrollPending) {
                flags.resetPending = true
            }
        }
    }
}
